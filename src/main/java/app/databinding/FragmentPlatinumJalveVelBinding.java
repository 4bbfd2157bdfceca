/*
 * Abstract binding for a PlatinumJalveVel fragment screen holding nineteen widgets: four image
 * icons, two Lottie animations, two constraint layouts and eleven text views, plus one
 * PlatinumJalveVelViewModel slot. The protected constructor takes the three framework arguments,
 * hands them to ViewDataBinding, and then assigns each widget in declaration order to a final
 * field. The model slot is named animationViewModel, but it is read through getViewModel and
 * written through the abstract setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import jalvevel.PlatinumJalveVelViewModel;

public abstract class FragmentPlatinumJalveVelBinding extends ViewDataBinding {

  public final AppCompatImageView iconOne;

  public final AppCompatTextView titleOne;

  public final AppCompatImageView iconTwo;

  public final AppCompatTextView titleTwo;

  public final AppCompatImageView iconThree;

  public final ConstraintLayout rootLayout;

  public final LottieAnimationView animationOne;

  public final LottieAnimationView animationTwo;

  public final ConstraintLayout secondaryLayout;

  public final AppCompatTextView titleThree;

  public final AppCompatImageView iconFour;

  public final AppCompatTextView textOne;

  public final AppCompatTextView textTwo;

  public final AppCompatTextView textThree;

  public final AppCompatTextView textFour;

  public final AppCompatTextView textFive;

  public final AppCompatTextView textSix;

  public final AppCompatTextView textSeven;

  public final AppCompatTextView textEight;

  /**
   * The field name differs from its accessor pair, so code looking for the model should use
   * getViewModel. Whether setViewModel stores into this field is up to the implementing subclass.
   */
  protected PlatinumJalveVelViewModel animationViewModel;

  /**
   * Nineteen widget parameters follow the framework arguments, and their order must match the
   * subclass call. Many of them share the AppCompatTextView or AppCompatImageView type, so a
   * swapped pair would still compile and silently bind the wrong view.
   */
  protected FragmentPlatinumJalveVelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView iconOne, AppCompatTextView titleOne, AppCompatImageView iconTwo,
      AppCompatTextView titleTwo, AppCompatImageView iconThree, ConstraintLayout rootLayout,
      LottieAnimationView animationOne, LottieAnimationView animationTwo,
      ConstraintLayout secondaryLayout, AppCompatTextView titleThree, AppCompatImageView iconFour,
      AppCompatTextView textOne, AppCompatTextView textTwo, AppCompatTextView textThree,
      AppCompatTextView textFour, AppCompatTextView textFive, AppCompatTextView textSix,
      AppCompatTextView textSeven, AppCompatTextView textEight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconOne = iconOne;
    this.titleOne = titleOne;
    this.iconTwo = iconTwo;
    this.titleTwo = titleTwo;
    this.iconThree = iconThree;
    this.rootLayout = rootLayout;
    this.animationOne = animationOne;
    this.animationTwo = animationTwo;
    this.secondaryLayout = secondaryLayout;
    this.titleThree = titleThree;
    this.iconFour = iconFour;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
  }

  public PlatinumJalveVelViewModel getViewModel() {
    return animationViewModel;
  }

  public abstract void setViewModel(PlatinumJalveVelViewModel viewModel);
}
