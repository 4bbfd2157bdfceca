/*
 * Abstract binding that holds thirty-four views and a nested toolbar binding. The views are seven
 * ConstraintLayouts, eight ImageViews, fourteen TextViews, two SeekBars and three Lottie
 * animations. Each is passed once through a positional constructor and kept as a public final
 * field. A ToolbarViewModel and a PlatinumProductOutletControlViewModel live in protected nullable
 * fields, with abstract setters for subclasses to implement. Only mModel has a public getter.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.platinum.control.PlatinumProductOutletControlViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class PlayerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomContainer;

  /**
   * Eight fields here are ImageViews, buttonCancel, buttonOne, buttonRepeat, buttonWireless and
   * buttonY among them. None is a Button, so clicks go through View listeners.
   */
  @NonNull
  public final ImageView buttonCancel;

  @NonNull
  public final ImageView buttonOne;

  @NonNull
  public final ImageView buttonRepeat;

  @NonNull
  public final TextView buttonTitle;

  @NonNull
  public final ImageView buttonWireless;

  @NonNull
  public final ImageView buttonY;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ConstraintLayout center;

  @NonNull
  public final ImageView playerImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout playerCard;

  @NonNull
  public final TextView rhTitle;

  /**
   * seekBar and volumeBar are both SeekBars, so listeners attached to them must be kept apart
   * by field, not by type.
   */
  @NonNull
  public final SeekBar seekBar;

  /**
   * progressBar and scrollView are ConstraintLayouts, so neither has progress or scrolling calls
   * of its own.
   */
  @NonNull
  public final ConstraintLayout progressBar;

  @NonNull
  public final ImageView statusImage;

  /**
   * productControlLottieView, productOutletOneLottieView and productOutletTwoLottieView are the three Lottie views this screen
   * exposes.
   */
  @NonNull
  public final LottieAnimationView productControlLottieView;

  @NonNull
  public final ConstraintLayout scrollView;

  /**
   * Fourteen fields are TextViews, currentTime through noteText in one run; the order in which a
   * subclass passes them decides which layout view lands in each.
   */
  @NonNull
  public final TextView currentTime;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final ConstraintLayout footContainer;

  @NonNull
  public final TextView mixText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final SeekBar volumeBar;

  @NonNull
  public final TextView musicText;

  /**
   * A nested ToolbarWithBackBinding, not a View; the toolbar's views are reached through it.
   */
  @NonNull
  public final ToolbarWithBackBinding toolbarCard;

  @NonNull
  public final LottieAnimationView productOutletOneLottieView;

  @NonNull
  public final LottieAnimationView productOutletTwoLottieView;

  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final TextView toolbarTitle;

  @Nullable
  protected ToolbarViewModel mModel;

  /**
   * mManager has no getter here, so only subclasses or classes in this package can read it.
   */
  @Nullable
  protected PlatinumProductOutletControlViewModel mManager;

  /**
   * Takes thirty-five views and bindings after the three base arguments. Long runs of one type,
   * such as the seven TextViews from currentTime to noteText, accept a shifted list without a
   * compile error.
   */
  protected PlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomContainer, ImageView buttonCancel, ImageView buttonOne,
      ImageView buttonRepeat, TextView buttonTitle, ImageView buttonWireless, ImageView buttonY,
      TextView subtitle, ConstraintLayout center, ImageView playerImage, TextView title,
      ConstraintLayout playerCard, TextView rhTitle, SeekBar seekBar, ConstraintLayout progressBar,
      ImageView statusImage, LottieAnimationView productControlLottieView, ConstraintLayout scrollView,
      TextView currentTime, TextView headerText, TextView infoText, TextView detailText,
      TextView hintText, TextView labelText, TextView noteText, ConstraintLayout footContainer,
      TextView mixText, ImageView iconImage, SeekBar volumeBar, TextView musicText,
      ToolbarWithBackBinding toolbarCard, LottieAnimationView productOutletOneLottieView,
      LottieAnimationView productOutletTwoLottieView, ConstraintLayout topContainer,
      TextView toolbarTitle) {
    // super must run first; each final field is then assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomContainer = bottomContainer;
    this.buttonCancel = buttonCancel;
    this.buttonOne = buttonOne;
    this.buttonRepeat = buttonRepeat;
    this.buttonTitle = buttonTitle;
    this.buttonWireless = buttonWireless;
    this.buttonY = buttonY;
    this.subtitle = subtitle;
    this.center = center;
    this.playerImage = playerImage;
    this.title = title;
    this.playerCard = playerCard;
    this.rhTitle = rhTitle;
    this.seekBar = seekBar;
    this.progressBar = progressBar;
    this.statusImage = statusImage;
    this.productControlLottieView = productControlLottieView;
    this.scrollView = scrollView;
    this.currentTime = currentTime;
    this.headerText = headerText;
    this.infoText = infoText;
    this.detailText = detailText;
    this.hintText = hintText;
    this.labelText = labelText;
    this.noteText = noteText;
    this.footContainer = footContainer;
    this.mixText = mixText;
    this.iconImage = iconImage;
    this.volumeBar = volumeBar;
    this.musicText = musicText;
    this.toolbarCard = toolbarCard;
    this.productOutletOneLottieView = productOutletOneLottieView;
    this.productOutletTwoLottieView = productOutletTwoLottieView;
    this.topContainer = topContainer;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Returns mModel as stored; the field starts null, so callers must expect null.
   */
  public ToolbarViewModel getModel() {
    return mModel;
  }

  public abstract void setModel(@Nullable ToolbarViewModel model);

  public abstract void setManager(@Nullable PlatinumProductOutletControlViewModel manager);
}
