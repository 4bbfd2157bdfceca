/*
 * Holds a toolbar's back icon, close icon and title. The toolbar view model is kept in a protected
 * field that subclasses fill through setViewState.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;

public abstract class ToolbarWithBackBinding extends ViewDataBinding {

    // Content
    public final ImageView backIcon, closeIcon;
    public final TextView titleText;

    protected ToolbarViewModel viewState;

    /**
     * buttonBack maps to backIcon and buttonClose to closeIcon. Both are ImageViews, so swapping
     * them would still compile.
     */
    protected ToolbarWithBackBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     ImageView buttonBack, ImageView buttonClose, TextView title) {

        super(_bindingComponent, _root, _localFieldCount);

        // Buttons
        this.backIcon = buttonBack;
        this.closeIcon = buttonClose;

        // Content
        this.titleText = title;
    }

    public abstract void setViewState(ToolbarViewModel viewState);
}
