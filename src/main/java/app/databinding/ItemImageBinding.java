/*
 * Abstract binding holding two ImageViews, a label TextView and an underline View, plus a nullable
 * ConnectedPhoneViewModel that subclasses set through setModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ConnectedPhoneViewModel;

public abstract class ItemImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView check;

  @NonNull
  public final ImageView chevronRight;

  @NonNull
  public final TextView labelRow;

  @NonNull
  public final View underline;

  @Nullable
  protected ConnectedPhoneViewModel mModel;

  /**
   * check and chevronRight are both ImageViews; passing them in the other order compiles but swaps
   * the two images.
   */
  protected ItemImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView check, ImageView chevronRight, TextView labelRow, View underline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.check = check;
    this.chevronRight = chevronRight;
    this.labelRow = labelRow;
    this.underline = underline;
  }

  public abstract void setModel(@Nullable ConnectedPhoneViewModel model);
}
