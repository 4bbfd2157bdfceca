/*
 * Abstract data-binding base for a screen with three text views, an action button and an included
 * back toolbar. It keeps the views handed to its constructor in final fields and holds two view
 * models that subclasses store through the abstract setters.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import app.platinum.preset.PlatinumPresetDurationVolumeViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Shows duration, volume and total texts with an action button under the included toolbar.
 */
public abstract class FragmentPlatinumPresetDurationVolumeBinding extends ViewDataBinding {
    public final Button actionButton;
    public final ToolbarWithBackBinding toolbar;
    public final AppCompatTextView durationText;
    public final AppCompatTextView volumeText;
    public final AppCompatTextView totalText;

    /**
     * Has no getter here, unlike viewModel, so it is read only by subclasses.
     */
    protected PlatinumPresetDurationVolumeViewModel presetDurationVolumeViewModel;
    protected ToolbarViewModel viewModel;

    /**
     * dotAux becomes durationText, presetPreview becomes volumeText and secondaryDescription
     * becomes totalText. Callers must keep this order.
     */
    protected FragmentPlatinumPresetDurationVolumeBinding(Object obj, View view, int localFieldId, Button primaryButton, ToolbarWithBackBinding toolbar2, AppCompatTextView dotAux, AppCompatTextView presetPreview, AppCompatTextView secondaryDescription) {
        // localFieldId goes straight to ViewDataBinding as its third constructor argument.
        super(obj, view, localFieldId);

        this.actionButton = primaryButton;
        this.toolbar = toolbar2;
        this.durationText = dotAux;
        this.volumeText = presetPreview;
        this.totalText = secondaryDescription;
    }

    /**
     * Returns null until a subclass assigns viewModel.
     */
    public ToolbarViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ToolbarViewModel toolbarViewModel);

    public abstract void setPresetDurationVolumeViewModel(PlatinumPresetDurationVolumeViewModel platinumPresetDurationVolumeViewModel);
}
