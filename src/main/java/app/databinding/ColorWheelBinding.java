/*
 * Holds the views of a screen with two icons, a LoopView wheel, a VerticalSeekBar, a confirm
 * button and an included back-toolbar. Binding a PlatinumFlowRateViewModel and a ToolbarViewModel
 * is left to a subclass through the two abstract setters.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;
import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;
import flowrate.PlatinumFlowRateViewModel;

public abstract class ColorWheelBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatImageView leftIcon;

    public final AppCompatImageView rightIcon;

    public final LoopView loopView;

    public final Button confirmButton;

    public final VerticalSeekBar seekBar;

    /**
     * Binding of an included layout; the toolbar's own views are reached through it, not through
     * this class.
     */
    public final ToolbarWithBackBinding includedBar;

    /**
     * Protected with no getters, so only a subclass's setViewModel and setHandler store and read
     * these values.
     */
    protected PlatinumFlowRateViewModel mViewModel;

    protected ToolbarViewModel mHandler;

    protected ColorWheelBinding(Object _bindingComponent, View _root, int _localFieldCount
                                , androidx.appcompat.widget.AppCompatImageView leftIcon
                                , AppCompatImageView rightIcon
                                , com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView loopView
                                , android.widget.Button confirmButton
                                , com.dordalor.miraapp.ui.customview.VerticalSeekBar seekBar
                                , ToolbarWithBackBinding includedBar
    ) {
        // The local field count is forwarded unchanged and sets how many observable slots the
        // subclass may register; the views arrive already located by the subclass.
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.loopView = loopView;
        this.confirmButton = confirmButton;
        this.seekBar = seekBar;
        this.includedBar = includedBar;
    }

    public abstract void setViewModel(PlatinumFlowRateViewModel viewModel);

    public abstract void setHandler(ToolbarViewModel handler);
}
