/*
 * A subclass finds each view and passes it to the constructor, which only stores it. The two bound
 * variables are kept in protected fields, returned by the getters and null until a subclass's
 * setters store them. The included toolbar is a separate binding with its own variables.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PresetDurationVolumeViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Holds a status panel's views plus an included toolbar, bound to a ToolbarViewModel and a
 * PresetDurationVolumeViewModel.
 */
public abstract class StatusPanelBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    public final ConstraintLayout detailLayout;
    public final Button actionButton;
    /**
     * A nested binding for the included toolbar; its variables are set on it, not through this
     * class.
     */
    public final ToolbarWithBackBinding includedBar;
    public final ImageView statusIcon;
    public final TextView titleText;
    public final TextView messageText;
    public final ImageView secondaryIcon;
    public final TextView timestampText;

    protected ToolbarViewModel viewModel;

    /**
     * Typed as PresetDurationVolumeViewModel and written through setStatus.
     */
    protected PresetDurationVolumeViewModel status;

    /**
     * The two ConstraintLayout, two ImageView and three TextView arguments are matched only by
     * position, so a reordered call compiles but swaps the views the fields hold.
     */
    protected StatusPanelBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, ConstraintLayout detailLayout, Button actionButton, ToolbarWithBackBinding includedBar, ImageView statusIcon, TextView titleText, TextView messageText, ImageView secondaryIcon, TextView timestampText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.detailLayout = detailLayout;
        this.actionButton = actionButton;
        this.includedBar = includedBar;
        this.statusIcon = statusIcon;
        this.titleText = titleText;
        this.messageText = messageText;
        this.secondaryIcon = secondaryIcon;
        this.timestampText = timestampText;
    }

    /**
     * Returns the field directly, which is null before any value is stored.
     */
    public ToolbarViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ToolbarViewModel viewModel);

    public PresetDurationVolumeViewModel getStatus() {
        return status;
    }

    public abstract void setStatus(PresetDurationVolumeViewModel status);
}
