/*
 * Abstract binding for a form with an EditText, holding ten views as public final fields plus a
 * nullable WifiSetupViewModel. Subclasses pass the views in constructor order and implement
 * setInput, while getInput returns the field as stored.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.input.WifiSetupViewModel;

public abstract class InputFormBinding extends ViewDataBinding {
  @NonNull
  public final TextView backButton;

  /**
   * bottomFilling, bottomFilling2 and eyeIcon are all ImageViews, so argument order alone decides
   * which view each field holds.
   */
  @NonNull
  public final ImageView bottomFilling;

  @NonNull
  public final ImageView bottomFilling2;

  /**
   * inputField is declared as an EditText, so input is read from it through EditText methods.
   */
  @NonNull
  public final EditText inputField;

  /**
   * A ConstraintLayout, not a CheckBox, so it has no checked state of its own.
   */
  @NonNull
  public final ConstraintLayout checkbox;

  @NonNull
  public final ConstraintLayout filling3;

  /**
   * forgotView is a Button and backButton a TextView; both take click listeners through the View
   * API.
   */
  @NonNull
  public final Button forgotView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView eyeIcon;

  @NonNull
  public final TextView message;

  /**
   * Stays null until setInput is called.
   */
  @Nullable
  protected WifiSetupViewModel mInput;

  protected InputFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView backButton, ImageView bottomFilling, ImageView bottomFilling2, EditText inputField,
      ConstraintLayout checkbox, ConstraintLayout filling3, Button forgotView, TextView headerText,
      ImageView eyeIcon, TextView message) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.bottomFilling = bottomFilling;
    this.bottomFilling2 = bottomFilling2;
    this.inputField = inputField;
    this.checkbox = checkbox;
    this.filling3 = filling3;
    this.forgotView = forgotView;
    this.headerText = headerText;
    this.eyeIcon = eyeIcon;
    this.message = message;
  }

  /**
   * Returns mInput as is, so callers must handle null.
   */
  public WifiSetupViewModel getInput() {
    return mInput;
  }

  public abstract void setInput(@Nullable WifiSetupViewModel input);
}
