/*
 * Holds the views of a panel screen with three constraint-layout rows, each with a text and an
 * icon, plus a fourth text, an action button and an included back-toolbar binding. A
 * ProductUiConfigViewModel and a ToolbarViewModel are bound by a subclass through the abstract
 * setters. The ToolbarViewModel is kept in mDetailViewModel, not in a field named after
 * setHandler.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ProductUiConfigViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class PanelBinding extends ViewDataBinding {
    public final ConstraintLayout firstLayout;

    public final ConstraintLayout secondLayout;

    public final ConstraintLayout thirdLayout;

    public final TextView firstText;

    public final ImageView firstIcon;

    public final ImageView secondIcon;

    public final TextView secondText;

    public final TextView thirdText;

    public final ImageView thirdIcon;

    public final TextView fourthText;

    /**
     * Binding of the included toolbar layout; its views are reached through it.
     */
    public final ToolbarWithBackBinding includedBar;

    public final Button actionButton;

    /**
     * Protected and without getters, so only a subclass stores and reads these.
     */
    protected ProductUiConfigViewModel mViewModel;

    /**
     * Same type that setHandler receives.
     */
    protected ToolbarViewModel mDetailViewModel;

    protected PanelBinding(Object _bindingComponent, View _root, int _localFieldCount
                           , androidx.constraintlayout.widget.ConstraintLayout firstLayout
                           , androidx.constraintlayout.widget.ConstraintLayout secondLayout
                           , androidx.constraintlayout.widget.ConstraintLayout thirdLayout
                           , android.widget.TextView firstText
                           , android.widget.ImageView firstIcon
                           , android.widget.ImageView secondIcon
                           , TextView secondText
                           , TextView thirdText
                           , android.widget.ImageView thirdIcon
                           , TextView fourthText
                           , ToolbarWithBackBinding includedBar
                           , android.widget.Button actionButton
    ) {
        // The twelve views are assigned once each after the base constructor; their parameter
        // order is the order a subclass must pass them in.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.firstText = firstText;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.thirdIcon = thirdIcon;
        this.fourthText = fourthText;
        this.includedBar = includedBar;
        this.actionButton = actionButton;
    }

    public abstract void setViewModel(ProductUiConfigViewModel viewModel);

    public abstract void setHandler(ToolbarViewModel handler);
}
