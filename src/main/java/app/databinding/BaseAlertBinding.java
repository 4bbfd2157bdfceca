/*
 * Stores the six views of an error alert as final public fields, so callers can use them directly
 * once a subclass has built the binding. It declares no variables and no binding logic of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding of the error alert (alert_error): a title, a description, three reasons and an ok
 * button, each found by its id.
 */
public abstract class BaseAlertBinding extends ViewDataBinding {
  public final TextView alertErrorDesc;
  public final TextView alertErrorReasonOne;
  public final TextView alertErrorReasonThree;
  public final TextView alertErrorReasonTwo;
  public final TextView alertErrorTitle;
  public final Button alertWithOkButton;

  /**
   * The view parameters run in alphabetical order of the field names, so a subclass must pass its
   * mapped views in that order, not in layout order.
   */
  protected BaseAlertBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView alertErrorDesc, TextView alertErrorReasonOne, TextView alertErrorReasonThree,
      TextView alertErrorReasonTwo, TextView alertErrorTitle, Button alertWithOkButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertErrorDesc = alertErrorDesc;
    this.alertErrorReasonOne = alertErrorReasonOne;
    this.alertErrorReasonThree = alertErrorReasonThree;
    this.alertErrorReasonTwo = alertErrorReasonTwo;
    this.alertErrorTitle = alertErrorTitle;
    this.alertWithOkButton = alertWithOkButton;
  }
}
