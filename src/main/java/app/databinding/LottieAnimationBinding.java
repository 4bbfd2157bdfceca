/*
 * Holds an icon, a Lottie animation view, a caption and an included toolbar, bound to a
 * ToolbarViewModel and a GatewayConnectViewModel. Only animationState has a getter here; viewModel
 * can be reached only through its protected field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.viewmodel2.GatewayConnectViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class LottieAnimationBinding extends ViewDataBinding {

    public final ImageView iconView;
    /**
     * LottieAnimationView is the Lottie library's view for playing vector animations.
     */
    public final LottieAnimationView animationView;
    public final ToolbarWithBackBinding toolbar;
    public final TextView captionText;

    protected ToolbarViewModel viewModel;

    /**
     * Named animationState but typed GatewayConnectViewModel; it is null until a value is stored.
     */
    protected GatewayConnectViewModel animationState;

    /**
     * The ImageView and TextView arguments are matched by position, and the toolbar is a nested
     * binding with its own variables.
     */
    protected LottieAnimationBinding(Object bindingComponent, View root, int localFieldCount, ImageView iconView, LottieAnimationView animationView, ToolbarWithBackBinding toolbar, TextView captionText) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.animationView = animationView;
        this.toolbar = toolbar;
        this.captionText = captionText;
    }

    public abstract void setViewModel(ToolbarViewModel viewModel);

    public GatewayConnectViewModel getAnimationState() {
        return animationState;
    }

    public abstract void setAnimationState(GatewayConnectViewModel animationState);
}
