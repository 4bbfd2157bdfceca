/*
 * Base binding holding a Lottie animation view and a message TextView, with no bound variables;
 * both references are fixed at construction.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieBinding extends ViewDataBinding {

    public final LottieAnimationView animationView;
    public final TextView messageText;
    protected LottieBinding(Object object, View view, int localFieldCount, LottieAnimationView lottieAnimationView, TextView textView) {
        super(object, view, localFieldCount);
        this.animationView = lottieAnimationView;
        this.messageText = textView;
    }

}
