package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.account.UserProfile;
import app.viewmodel2.EditProfileViewModel;

/**
 * Unlike the neighbouring bindings, mViewModel here is a UserProfile, and the included header is a
 * ToolbarTitleBinding rather than ToolbarWithBackBinding.
 */
public abstract class LoginFormBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final ConstraintLayout formLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputEditText usernameInput;

  @NonNull
  public final ToolbarTitleBinding toolbarTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputLayout usernameLayout;

  @Bindable
  protected UserProfile mViewModel;

  @Bindable
  protected EditProfileViewModel mPresenter;

  /**
   * The input and layout pairs share types. Passing passwordInput and usernameInput, or their
   * layouts, in swapped order compiles but binds the wrong field.
   */
  protected LoginFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton submitButton, ConstraintLayout formLayout, TextInputEditText passwordInput,
      TextInputEditText usernameInput, ToolbarTitleBinding toolbarTitle, ProgressBar progressBar,
      TextInputLayout passwordLayout, TextInputLayout usernameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.formLayout = formLayout;
    this.passwordInput = passwordInput;
    this.usernameInput = usernameInput;
    this.toolbarTitle = toolbarTitle;
    this.progressBar = progressBar;
    this.passwordLayout = passwordLayout;
    this.usernameLayout = usernameLayout;
  }

  public UserProfile getViewModel() {
    return mViewModel;
  }

  /**
   * Takes a UserProfile, not a ToolbarViewModel. Null is allowed.
   */
  public abstract void setViewModel(@Nullable UserProfile viewModel);

  public abstract void setPresenter(@Nullable EditProfileViewModel presenter);
}
