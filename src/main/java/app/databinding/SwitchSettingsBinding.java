/*
 * Abstract binding for a settings screen with two SwitchCompat toggles, five TextViews, an action
 * button, three dividers, two ConstraintLayouts and an included toolbar binding. It carries a
 * ProductNameViewModel and a ToolbarViewModel variable. The constructor forwards the component,
 * root view and local field count to ViewDataBinding and stores the views without binding them.
 * Only the toolbar model has a getter; switchModel is reachable only through the protected field
 * and the abstract setter.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ProductNameViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class SwitchSettingsBinding extends ViewDataBinding {


    public final Button actionButton;

    public final TextView hintView;

    public final View dividerOne;

    public final View dividerTwo;

    public final View dividerThree;

    public final TextView labelView;

    public final TextView subtitleView;

    public final TextView titleView;

    public final TextView valueView;

    public final ToolbarWithBackBinding includedToolbar;

    public final ConstraintLayout containerLayout;

    public final ConstraintLayout rootLayout;

    public final SwitchCompat switchOne;

    public final SwitchCompat switchTwo;

    protected ProductNameViewModel switchModel;

    protected ToolbarViewModel itemModel;

    /**
     * Each view is stored by parameter name, so a subclass must pass them in this order,
     * rootLayout first and dividerThree last, which differs from the field order. Swapping two
     * views of the same type, such as switchOne and switchTwo, would still compile but bind the
     * wrong view.
     */
    protected SwitchSettingsBinding(
            Object bindingComponent,
            View fragment,
            int localFieldCount,
            ConstraintLayout rootLayout,
            View dividerOne,
            ConstraintLayout containerLayout,
            Button actionButton,
            TextView titleView,
            TextView subtitleView,
            ToolbarWithBackBinding includedToolbar,
            TextView valueView,
            TextView labelView,
            TextView hintView,
            SwitchCompat switchOne,
            View dividerTwo,
            SwitchCompat switchTwo,
            View dividerThree
    ) {
        super(bindingComponent, fragment, localFieldCount);

        this.rootLayout = rootLayout;
        this.dividerOne = dividerOne;
        this.containerLayout = containerLayout;
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.includedToolbar = includedToolbar;
        this.valueView = valueView;
        this.labelView = labelView;
        this.hintView = hintView;
        this.switchOne = switchOne;
        this.dividerTwo = dividerTwo;
        this.switchTwo = switchTwo;
        this.dividerThree = dividerThree;
    }

    public ToolbarViewModel getItemModel() {
        return itemModel;
    }

    public abstract void setItemModel(
            ToolbarViewModel itemModel
    );

    public abstract void setSwitchModel(
            ProductNameViewModel switchModel
    );
}
