/*
 * Exposes the two views of an OK alert layout, a Button and a title TextView, as final fields that
 * the constructor stores once after handing the component, root and observed-field count to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AlertWithOkBinding extends ViewDataBinding {
  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView titleText;

  protected AlertWithOkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button okButton, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.okButton = okButton;
    this.titleText = titleText;
  }
}
