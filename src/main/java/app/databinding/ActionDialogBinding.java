/*
 * Holds direct references to the views of one layout, plus two bound variables: a ToolbarViewModel
 * and a FirmwareUpdateViewModel. A concrete subclass locates the views, passes them to the
 * constructor in parameter order, and implements the two abstract setters. The getters return
 * whatever the last setter stored. The included toolbar is exposed as a nested
 * ToolbarWithBackBinding rather than as a view.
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

import app.viewmodel2.FirmwareUpdateViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ActionDialogBinding extends ViewDataBinding {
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

  /**
   * Null until setViewModel is called. The setter is abstract, so the subclass decides how storing
   * a new value leads to a rebind.
   */
  @Bindable
  protected ToolbarViewModel mViewModel;

  @Bindable
  protected FirmwareUpdateViewModel mPresenter;

  /**
   * Each view argument is stored once into a final field. titleText, descriptionText and errorText
   * are all TextView, so passing them in the wrong order still compiles and silently binds the
   * wrong view.
   */
  protected ActionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView descriptionText, ImageView iconImage, TextView errorText,
      ToolbarWithBackBinding toolbarWithBack, LottieAnimationView animationView, Button nextButton,
      Button skipButton) {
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

  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public FirmwareUpdateViewModel getPresenter() {
    return mPresenter;
  }

  public abstract void setPresenter(@Nullable FirmwareUpdateViewModel presenter);
}
