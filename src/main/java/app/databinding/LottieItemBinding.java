/*
 * Exposes an icon, a title, a nested toolbar binding and a LottieAnimationView from the Lottie
 * library, with two bound objects, a ToolbarViewModel and a PlatinumBatteryLevelViewModel. Both
 * models are kept in protected fields that abstract setters fill; neither has a getter, so outside
 * code can only set them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.platinum.brightness.PlatinumBatteryLevelViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class LottieItemBinding extends ViewDataBinding {
  public final ImageView iconImage;

  public final TextView titleText;

  public final ToolbarWithBackBinding stateHolder;

  /**
   * Held as LottieAnimationView, so animation calls are made on this field directly.
   */
  public final LottieAnimationView animationView;

  protected ToolbarViewModel viewModel;

  /**
   * No getter exists; subclasses read it, and it is null until setAnimationItem stores a value.
   */
  protected PlatinumBatteryLevelViewModel animationItem;

  /**
   * iconImage and animationView are different types, but the order must still match the subclass's
   * call.
   */
  protected LottieItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, TextView titleText, ToolbarWithBackBinding stateHolder,
      LottieAnimationView animationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.stateHolder = stateHolder;
    this.animationView = animationView;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  public abstract void setAnimationItem(
      PlatinumBatteryLevelViewModel animationItem);
}
