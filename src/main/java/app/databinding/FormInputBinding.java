package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.viewmodel2.VerificationViewModel;

/**
 * Abstract binding for the verification form. A subclass supplies the rebind logic that carries
 * formModel into the views.
 */
public abstract class FormInputBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final ConstraintLayout formLayout;

  @NonNull
  public final TextInputEditText etBox1;

  @NonNull
  public final TextInputEditText etBox2;

  @NonNull
  public final TextInputEditText etBox3;

  @NonNull
  public final TextInputEditText etBox4;

  @NonNull
  public final TextInputEditText etBox5;

  @NonNull
  public final TextInputEditText etBox6;

  /**
   * headerInclude is a nested binding for an included layout, so its views are reached through it
   * rather than held here.
   */
  @NonNull
  public final ToolbarTitleBinding headerInclude;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextInputLayout addressLayout;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final TextInputLayout postcodeLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView hintText;

  /**
   * Assigned only through setFormModel and protected so a subclass can read it while rebinding.
   */
  @Bindable
  protected VerificationViewModel formModel;

  /**
   * Each view field is final and assigned once here, and every view argument is expected non-null.
   * _localFieldCount tells the base class how many observable fields it may track.
   */
  protected FormInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton saveButton, ConstraintLayout formLayout, TextInputEditText etBox1,
      TextInputEditText etBox2, TextInputEditText etBox3, TextInputEditText etBox4,
      TextInputEditText etBox5, TextInputEditText etBox6, ToolbarTitleBinding headerInclude,
      ProgressBar progressBar, TextInputLayout nameLayout, TextInputLayout emailLayout,
      TextInputLayout phoneLayout, TextInputLayout addressLayout, TextInputLayout cityLayout,
      TextInputLayout postcodeLayout, AppCompatTextView titleText, AppCompatTextView subtitleText,
      AppCompatTextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = saveButton;
    this.formLayout = formLayout;
    this.etBox1 = etBox1;
    this.etBox2 = etBox2;
    this.etBox3 = etBox3;
    this.etBox4 = etBox4;
    this.etBox5 = etBox5;
    this.etBox6 = etBox6;
    this.headerInclude = headerInclude;
    this.progressBar = progressBar;
    this.nameLayout = nameLayout;
    this.emailLayout = emailLayout;
    this.phoneLayout = phoneLayout;
    this.addressLayout = addressLayout;
    this.cityLayout = cityLayout;
    this.postcodeLayout = postcodeLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
  }

  public VerificationViewModel getFormModel() {
    return formModel;
  }

  /**
   * Null is allowed, so expressions that read the model must tolerate its absence.
   */
  public abstract void setFormModel(@Nullable VerificationViewModel formModel);
}
