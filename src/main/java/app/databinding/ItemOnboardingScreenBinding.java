/*
 * Abstract binding for one onboarding item with a title, a subtitle and a Lottie animation. It has
 * an OnboardingViewModel slot named splashViewModel, which is set through the abstract
 * setSplashViewModel and has no getter.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.viewmodel2.OnboardingViewModel;

public abstract class ItemOnboardingScreenBinding extends ViewDataBinding {

  public final TextView titleText;

  /** Lottie animation */
  public final LottieAnimationView animationView;

  public final TextView subtitleText;

  protected OnboardingViewModel splashViewModel;

  protected ItemOnboardingScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, LottieAnimationView animationView, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.animationView = animationView;
    this.subtitleText = subtitleText;
  }

  public abstract void setSplashViewModel(OnboardingViewModel splashViewModel);
}
