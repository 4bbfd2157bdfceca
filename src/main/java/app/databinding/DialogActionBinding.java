/*
 * Holds the views of a screen with a title, description, icon, error text, a Lottie animation,
 * next and skip buttons and an included toolbar. It also carries a PlatinumFirmwareUpdateViewModel
 * presenter and a ToolbarViewModel. Unlike ActionDialogBinding it declares only the two abstract
 * setters and no getters, so callers can set the variables but cannot read them back through a
 * public method.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.platinum.firmwareupdate.PlatinumFirmwareUpdateViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class DialogActionBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ToolbarWithBackBinding toolbarWithBack;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button skipButton;

  @Bindable
  protected PlatinumFirmwareUpdateViewModel mPresenter;

  @Bindable
  protected ToolbarViewModel mViewModel;

  /**
   * titleText, descriptionText and errorText are all TextView, and nextButton and skipButton are
   * both Button. A swapped argument therefore compiles and binds the wrong view.
   */
  protected DialogActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView descriptionText, ImageView iconImage, TextView errorText,
      ToolbarWithBackBinding toolbarWithBack, LottieAnimationView animationView,
      Button nextButton, Button skipButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.iconImage = iconImage;
    this.errorText = errorText;
    this.toolbarWithBack = toolbarWithBack;
    this.animationView = animationView;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public abstract void setPresenter(@Nullable PlatinumFirmwareUpdateViewModel presenter);
}
