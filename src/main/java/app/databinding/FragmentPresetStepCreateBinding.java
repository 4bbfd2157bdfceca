/*
 * Abstract data-binding base for a header with a title, a subtitle, an icon and an included
 * toolbar binding, all fixed at construction. It also holds two variables that subclasses fill
 * through the abstract setters. Only the toolbar variable has a getter; the preset edit variable
 * is read only within subclasses or this package.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import app.viewmodel2.PresetCreateViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Header with title, subtitle, icon and the included toolbar. The toolbar and preset edit view
 * models are set separately.
 */
public abstract class FragmentPresetStepCreateBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView icon;
    public final ToolbarWithBackBinding toolbar;

    protected PresetCreateViewModel presetEditViewModel;
    protected ToolbarViewModel viewModel;

    /**
     * typeIcon is stored as icon.
     */
    protected FragmentPresetStepCreateBinding(Object obj, View view, int localFieldId, TextView titleText2, TextView subtitleText2, ImageView typeIcon, ToolbarWithBackBinding toolbar2) {
        super(obj, view, localFieldId);
        this.titleText = titleText2;
        this.subtitleText = subtitleText2;
        this.icon = typeIcon;
        this.toolbar = toolbar2;
    }

    /**
     * Returns the viewModel field as it stands, which is null until a subclass assigns it.
     */
    public ToolbarViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ToolbarViewModel toolbarViewModel);

    public abstract void setPresetEditViewModel(PresetCreateViewModel presetEditViewModel);
}
