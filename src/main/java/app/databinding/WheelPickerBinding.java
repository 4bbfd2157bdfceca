/*
 * Base binding for a volume picker: a LoopView wheel, a vertical seek bar, a confirm button and an
 * included back toolbar. It holds ToolbarViewModel and VolumeViewModel variables, read through
 * getItems and getModel and written only through abstract setters.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;

import app.volume.VolumeViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class WheelPickerBinding extends ViewDataBinding {

    public final LoopView wheelView;
    public final Button confirmButton;
    public final VerticalSeekBar volumeSeekBar;
    public final ToolbarWithBackBinding headerInclude;
    protected ToolbarViewModel mItems;

    protected VolumeViewModel mTarget;

    /**
     * Arguments map in order to wheelView, confirmButton, volumeSeekBar and headerInclude.
     */
    protected WheelPickerBinding(Object object, View view, int localFieldCount, LoopView loopView, Button button, VerticalSeekBar verticalSeekBar, ToolbarWithBackBinding toolbarWithBackBinding) {
        super(object, view, localFieldCount);
        this.wheelView = loopView;
        this.confirmButton = button;
        this.volumeSeekBar = verticalSeekBar;
        this.headerInclude = toolbarWithBackBinding;
    }

    public ToolbarViewModel getItems() {
        return mItems;
    }

    public abstract void setItems(ToolbarViewModel toolbarViewModel);

    /**
     * Returns mTarget, which is null until setModel stores a model.
     */
    public VolumeViewModel getModel() {
        return mTarget;
    }

    public abstract void setModel(VolumeViewModel volumeViewModel);
}
