/*
 * Exposes a Lottie animation view and a message TextView, with no bound variables. A subclass
 * passes both views to the constructor in that order.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LoadingBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView lottieLoader;

  @NonNull
  public final TextView loadingMessage;

  protected LoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView lottieLoader, TextView loadingMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lottieLoader = lottieLoader;
    this.loadingMessage = loadingMessage;
  }
}
