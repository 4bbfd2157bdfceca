/*
 * Holds the views of a screen with two images, a LoopView wheel, a VerticalSeekBar, a confirm
 * button and an included back-toolbar. A subclass binds a FlowRateViewModel and a ToolbarViewModel
 * through the abstract setters.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.FlowRateViewModel;
import app.viewmodel2.ToolbarViewModel;
import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;

public abstract class WheelSeekBinding extends ViewDataBinding {
    public final ImageView leftIcon;

    public final ImageView rightIcon;

    public final LoopView loopView;

    public final Button confirmButton;

    public final VerticalSeekBar seekBar;

    /**
     * Binding of the included toolbar layout; its views are reached through it.
     */
    public final ToolbarWithBackBinding includedBar;

    /**
     * Protected with no getters, so only a subclass reads or writes these.
     */
    protected FlowRateViewModel mViewModel;

    protected ToolbarViewModel mHandler;

    protected WheelSeekBinding(Object _bindingComponent, View _root, int _localFieldCount
                               , android.widget.ImageView leftIcon
                               , ImageView rightIcon
                               , com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView loopView
                               , android.widget.Button confirmButton
                               , com.dordalor.miraapp.ui.customview.VerticalSeekBar seekBar
                               , ToolbarWithBackBinding includedBar
    ) {
        // The local field count goes to ViewDataBinding unchanged, and each view is stored exactly
        // once.
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.loopView = loopView;
        this.confirmButton = confirmButton;
        this.seekBar = seekBar;
        this.includedBar = includedBar;
    }

    public abstract void setViewModel(FlowRateViewModel viewModel);

    public abstract void setHandler(ToolbarViewModel handler);
}
