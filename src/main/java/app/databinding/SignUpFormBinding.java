/*
 * Abstract binding for a sign-up form: email, preferred name and password inputs inside their
 * TextInputLayout wrappers, a terms check box, policy text, a logo, a divider, a sign-up button
 * and a login text, plus a SignUpViewModel slot. The protected constructor forwards the framework
 * arguments to ViewDataBinding and stores the twelve widgets. setViewModel is abstract and no
 * getter is declared. SignUpFormBindingImpl supplies the concrete behaviour and pulls each widget
 * from its mapped bindings array.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.viewmodel2.SignUpViewModel;

public abstract class SignUpFormBinding extends ViewDataBinding {

  public final MaterialButton signUpButton;

  /**
   * SignUpFormBindingImpl keeps this box bound both ways to the view model's accountEnabled value.
   */
  public final CheckBox termsCheckBox;

  public final View divider;

  /** Email input field */
  public final TextInputEditText emailInput;

  /** Password input field */
  public final TextInputEditText passwordInput;

  /** Preferred name input field */
  public final TextInputEditText preferredNameInput;

  /** Logo image */
  public final AppCompatImageView logoImage;

  /** Supporting policy text */
  public final TextView privacyText;

  /** Layout wrapping the email input field */
  public final TextInputLayout emailLayout;

  /** Layout wrapping the password input field */
  public final TextInputLayout passwordLayout;

  /** Layout wrapping the preferred name input field */
  public final TextInputLayout preferredNameLayout;

  public final AppCompatTextView loginText;

  /**
   * Protected and without a getter, so SignUpFormBindingImpl reads it directly in its click
   * handler, its check listener and executeBindings.
   */
  protected SignUpViewModel viewModel;

  protected SignUpFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton signUpButton, CheckBox termsCheckBox, View divider,
      TextInputEditText emailInput, TextInputEditText passwordInput,
      TextInputEditText preferredNameInput, AppCompatImageView logoImage, TextView privacyText,
      TextInputLayout emailLayout, TextInputLayout passwordLayout,
      TextInputLayout preferredNameLayout, AppCompatTextView loginText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.signUpButton = signUpButton;
    this.termsCheckBox = termsCheckBox;
    this.divider = divider;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.preferredNameInput = preferredNameInput;
    this.logoImage = logoImage;
    this.privacyText = privacyText;
    this.emailLayout = emailLayout;
    this.passwordLayout = passwordLayout;
    this.preferredNameLayout = preferredNameLayout;
    this.loginText = loginText;
  }

  public abstract void setViewModel(SignUpViewModel viewModel);
}
