/*
 * Holds typed references to a row's divider, header text, container, icon and body text for a
 * layout with no binding variables. The constructor stores each view once into a public final
 * field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class DividerRowBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ConstraintLayout row;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView bodyText;

  protected DividerRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView headerText, ConstraintLayout row, ImageView icon, TextView bodyText) {
    // _localFieldCount is handed straight to ViewDataBinding, which sizes its table of observed
    // fields from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.headerText = headerText;
    this.row = row;
    this.icon = icon;
    this.bodyText = bodyText;
  }
}
