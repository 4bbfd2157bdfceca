/*
 * Exposes a label, a button and a hint TextView as final fields, stored once by the constructor;
 * the two TextView parameters share a type, so their order must not be swapped.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextButtonBinding extends ViewDataBinding {
  @NonNull
  public final TextView textButtonLabel;

  @NonNull
  public final Button textButtonAction;

  @NonNull
  public final TextView textButtonHint;

  protected TextButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textButtonLabel, Button textButtonAction, TextView textButtonHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textButtonLabel = textButtonLabel;
    this.textButtonAction = textButtonAction;
    this.textButtonHint = textButtonHint;
  }
}
