/*
 * Abstract binding that exposes eight view fields, among them a Lottie animation and a nested
 * toolbar binding, which subclasses fill through one positional constructor. Subclasses also
 * implement setModel and setManager for the two nullable view model fields declared here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.viewmodel2.ModeImageViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ButtonDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button alertRightButton;

  /**
   * Typed only as View, so calls specific to a subclass of View need a cast.
   */
  @NonNull
  public final View headerText;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final LottieAnimationView onboarding;

  @NonNull
  public final ImageView onboardingImage;

  @NonNull
  public final TextView subtitle;

  /**
   * A ToolbarWithBackBinding rather than a View, so the toolbar's views are reached through this
   * object.
   */
  @NonNull
  public final ToolbarWithBackBinding toolbarCard;

  @Nullable
  protected ModeImageViewModel mModel;

  @Nullable
  protected ToolbarViewModel mManager;

  protected ButtonDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button alertRightButton, View headerText, TextView message, TextView messageText,
      LottieAnimationView onboarding, ImageView onboardingImage, TextView subtitle,
      ToolbarWithBackBinding toolbarCard) {
    // The super call has to run first; each final field is then assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.alertRightButton = alertRightButton;
    this.headerText = headerText;
    this.message = message;
    this.messageText = messageText;
    this.onboarding = onboarding;
    this.onboardingImage = onboardingImage;
    this.subtitle = subtitle;
    this.toolbarCard = toolbarCard;
  }

  public abstract void setModel(@Nullable ModeImageViewModel model);

  public abstract void setManager(@Nullable ToolbarViewModel manager);
}
