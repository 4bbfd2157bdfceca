/*
 * Abstract binding for a dialog with a title and two buttons. It carries no view model, so the
 * constructor only hands the framework arguments to ViewDataBinding and stores the three widgets.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AlertSettingNotSavedBinding extends ViewDataBinding {

  /** No button */
  public final Button noButton;

  /** Header text in the dialog */
  public final TextView titleText;

  /** Yes button */
  public final Button yesButton;

  protected AlertSettingNotSavedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button noButton, TextView titleText, Button yesButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noButton = noButton;
    this.titleText = titleText;
    this.yesButton = yesButton;
  }
}
