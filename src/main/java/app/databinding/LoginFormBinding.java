/*
 * Holds the views of a profile form: email and username inputs, password and username input
 * layouts, a submit button, a progress bar, the form container and an included title toolbar. Its
 * variables are a UserProfile and an EditProfileViewModel. A subclass passes the views in
 * constructor order and implements setProfile and setViewModel.
 */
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
 * Unlike the neighbouring bindings, mProfile here is a UserProfile, and the included header is a
 * ToolbarTitleBinding rather than ToolbarWithBackBinding.
 */
public abstract class LoginFormBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final ConstraintLayout formLayout;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText usernameInput;

  /**
   * This is a nested binding rather than a view, so the toolbar's own views are reached through
   * its fields.
   */
  @NonNull
  public final ToolbarTitleBinding toolbarLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputLayout usernameLayout;

  /**
   * mProfile has no public getter, unlike mViewModel, so code holding this binding can set the
   * profile but cannot read it back from the binding.
   */
  @Bindable
  protected UserProfile mProfile;

  /**
   * Null until setViewModel is called. getViewModel returns it unchanged.
   */
  @Bindable
  protected EditProfileViewModel mViewModel;

  /**
   * The input and layout pairs share types. Passing emailInput and usernameInput, or their
   * layouts, in swapped order compiles but binds the wrong field.
   */
  protected LoginFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton submitButton, ConstraintLayout formLayout, TextInputEditText emailInput,
      TextInputEditText usernameInput, ToolbarTitleBinding toolbarLayout, ProgressBar progressBar,
      TextInputLayout passwordLayout, TextInputLayout usernameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.formLayout = formLayout;
    this.emailInput = emailInput;
    this.usernameInput = usernameInput;
    this.toolbarLayout = toolbarLayout;
    this.progressBar = progressBar;
    this.passwordLayout = passwordLayout;
    this.usernameLayout = usernameLayout;
  }

  public abstract void setProfile(@Nullable UserProfile profile);

  public EditProfileViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable EditProfileViewModel viewModel);
}
