/*
 * Abstract binding for a login screen that holds typed references to its widgets (a submit button,
 * email and password inputs with their TextInputLayout wrappers, an icon, a progress bar and two
 * text views) plus a LoginViewModel slot. The protected constructor receives every widget already
 * resolved. It passes the binding component, root view and local field count to ViewDataBinding,
 * then fills the final fields. A concrete subclass must implement setLoginViewModel, while
 * getLoginViewModel only reads the protected field.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.viewmodel2.LoginViewModel;

public abstract class ActivityLoginBinding extends ViewDataBinding {

  public final MaterialButton submitButton;

  public final ConstraintLayout rootLayout;

  public final TextInputEditText emailInput;

  public final TextInputEditText passwordInput;

  public final AppCompatImageView iconImage;

  public final ProgressBar progressBar;

  public final AppCompatTextView titleText;

  public final TextInputLayout emailLayout;

  public final TextInputLayout passwordLayout;

  public final AppCompatTextView forgotText;

  /**
   * Starts as null, and getLoginViewModel returns whatever a subclass has stored here, including
   * null.
   */
  protected LoginViewModel loginViewModel;

  /**
   * Only a subclass can call this, and because the widget fields are final, the set of views is
   * fixed for the life of the binding.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton submitButton, ConstraintLayout rootLayout, TextInputEditText emailInput,
      TextInputEditText passwordInput, AppCompatImageView iconImage, ProgressBar progressBar,
      AppCompatTextView titleText, TextInputLayout emailLayout, TextInputLayout passwordLayout,
      AppCompatTextView forgotText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.rootLayout = rootLayout;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.iconImage = iconImage;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.emailLayout = emailLayout;
    this.passwordLayout = passwordLayout;
    this.forgotText = forgotText;
  }

  public LoginViewModel getLoginViewModel() {
    return loginViewModel;
  }

  /**
   * Abstract, so each concrete binding decides how a new model is stored and when the views are
   * refreshed.
   */
  public abstract void setLoginViewModel(LoginViewModel loginViewModel);
}
