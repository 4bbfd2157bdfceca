/*
 * Holds the views of a card screen as final references that are set once. These are a nested
 * back-toolbar binding, an icon, three texts, two layouts, a checkbox and two buttons. Two models
 * are kept in protected fields, a ToolbarViewModel and a FlagViewModel, each with an abstract
 * setter that subclasses implement; neither has a getter here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.FlagViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class DeviceCardBinding extends ViewDataBinding {

    // Header
    public final ToolbarWithBackBinding toolbarInclude;

    // Content
    public final ImageView cardIcon;
    public final TextView cardTitle, cardSubtitle, cardDesc;

    // Footer
    public final ConstraintLayout cardLayout, cardFooter;
    public final AppCompatCheckBox enableCheckBox;
    public final Button primaryButton, secondaryButton;

    protected ToolbarViewModel viewState;
    protected FlagViewModel toggleState;

    /**
     * The parameters run checkbox, layouts, buttons, texts, icon and toolbar, an order unlike the
     * field groups. Subclasses must pass them in exactly this sequence.
     */
    protected DeviceCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                AppCompatCheckBox checkBox, ConstraintLayout layout, ConstraintLayout footer,
                                Button primary, Button secondary, TextView title, TextView subtitle, TextView desc,
                                ImageView icon, ToolbarWithBackBinding toolbarWithBack) {

        super(_bindingComponent, _root, _localFieldCount);

        // Checkbox
        this.enableCheckBox = checkBox;

        // Buttons
        this.primaryButton = primary;
        this.secondaryButton = secondary;

        // Layout
        this.cardLayout = layout;
        this.cardFooter = footer;

        // Content
        this.cardTitle = title;
        this.cardSubtitle = subtitle;
        this.cardDesc = desc;
        this.cardIcon = icon;

        // Header
        this.toolbarInclude = toolbarWithBack;

    }

    public abstract void setViewState(ToolbarViewModel viewState);

    public abstract void setToggleState(FlagViewModel toggleState);

}
