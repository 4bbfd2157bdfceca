/*
 * Abstract binding for a panel layout: it exposes nine views and an included toolbar binding as
 * public final fields, and carries a ToggleViewModel and a ToolbarViewModel variable. The
 * constructor passes the binding component, root view and local field count to ViewDataBinding and
 * stores each view; it binds nothing itself. The getters return whatever a subclass's setter
 * implementations have stored in the protected fields, so both read null until a setter writes
 * them.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToggleViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ButtonPanelBinding extends ViewDataBinding {

    public final Button primaryButton;

    public final TextView titleView;

    public final TextView subtitleView;

    public final ImageView iconImage;

    public final Button secondaryButton;

    public final TextView labelView;

    public final Button tertiaryButton;

    public final TextView hintView;

    public final ImageView statusImage;

    public final ToolbarWithBackBinding includedToolbar;

    protected ToggleViewModel viewModel;

    protected ToolbarViewModel itemModel;

    /**
     * Arguments are stored by parameter name, not by position. statusImage comes before hintView
     * here, the reverse of the field order, so a subclass must pass views in this parameter order.
     */
    protected ButtonPanelBinding(
            Object bindingComponent,
            View fragment,
            int localFieldCount,
            Button primaryButton,
            TextView titleView,
            TextView subtitleView,
            ImageView iconImage,
            Button secondaryButton,
            TextView labelView,
            Button tertiaryButton,
            ImageView statusImage,
            TextView hintView,
            ToolbarWithBackBinding includedToolbar
    ) {
        super(bindingComponent, fragment, localFieldCount);

        this.primaryButton = primaryButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconImage = iconImage;
        this.secondaryButton = secondaryButton;
        this.labelView = labelView;
        this.tertiaryButton = tertiaryButton;
        this.hintView = hintView;
        this.statusImage = statusImage;
        this.includedToolbar = includedToolbar;
    }

    public ToggleViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(
            ToggleViewModel viewModel
    );

    public ToolbarViewModel getItemModel() {
        return itemModel;
    }

    public abstract void setItemModel(
            ToolbarViewModel itemModel
    );
}
