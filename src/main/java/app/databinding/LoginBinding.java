/*
 * Holds a password-change screen's views: three text inputs, three input layouts, a button, a
 * progress bar, an error label and a nested title-toolbar binding. Its model is a
 * ChangePasswordViewModel in a protected slot. getLoginModel returns that slot as it stands and a
 * concrete subclass fills it through the abstract setter.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ChangePasswordViewModel;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class LoginBinding extends ViewDataBinding {
  /**
   * Null until the subclass assigns it; protected so that subclass can read it while binding.
   */
  protected ChangePasswordViewModel mLoginModel;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ConstraintLayout loginRoot;

  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final TextInputEditText passwordInput;

  /**
   * A third TextInputEditText alongside passwordInput and confirmPasswordInput.
   */
  @NonNull
  public final TextInputEditText etPassword;

  /**
   * Holds a separate binding object rather than a view.
   */
  @NonNull
  public final ToolbarTitleBinding loginHeader;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputLayout codeLayout;

  @NonNull
  public final AppCompatTextView loginError;

  /**
   * Matched purely by position. The three TextInputEditText arguments are adjacent, as are the
   * three TextInputLayouts, so swapping any of them compiles but attaches input and layout to the
   * wrong fields.
   */
  protected LoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton loginButton, ConstraintLayout loginRoot, TextInputEditText confirmPasswordInput,
      TextInputEditText passwordInput, TextInputEditText etPassword, ToolbarTitleBinding loginHeader,
      ProgressBar loginProgress, TextInputLayout emailLayout, TextInputLayout passwordLayout,
      TextInputLayout codeLayout, AppCompatTextView loginError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.loginRoot = loginRoot;
    this.confirmPasswordInput = confirmPasswordInput;
    this.passwordInput = passwordInput;
    this.etPassword = etPassword;
    this.loginHeader = loginHeader;
    this.loginProgress = loginProgress;
    this.emailLayout = emailLayout;
    this.passwordLayout = passwordLayout;
    this.codeLayout = codeLayout;
    this.loginError = loginError;
  }

  public ChangePasswordViewModel getLoginModel() {
    return mLoginModel;
  }

  /**
   * Abstract; getLoginModel reflects only what the subclass stores in mLoginModel.
   */
  public abstract void setLoginModel(@Nullable ChangePasswordViewModel loginModel);
}
