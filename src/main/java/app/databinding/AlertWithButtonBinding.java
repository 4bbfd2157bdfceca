/*
 * Exposes the confirm button and message text of one layout as final fields, filled once by the
 * protected constructor, with no view-model variable to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AlertWithButtonBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView messageText;

  protected AlertWithButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.messageText = messageText;
  }
}
