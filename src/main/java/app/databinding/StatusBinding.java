/*
 * Holds the views of a status screen, namely title, subtitle, message and label texts, a Lottie
 * animation view, a content layout, left and right buttons and an included back-toolbar binding. A
 * ProvisioningViewModel and a ToolbarViewModel are bound by a subclass through the abstract
 * setters.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.provisioning.ProvisioningViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class StatusBinding extends ViewDataBinding {
    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView messageText;

    public final com.airbnb.lottie.LottieAnimationView animationView;

    public final TextView labelText;

    /**
     * Binding of the included toolbar layout, whose views are reached through it.
     */
    public final ToolbarWithBackBinding includedBar;

    public final ConstraintLayout contentLayout;

    public final Button leftButton;

    public final Button rightButton;

    /**
     * Protected with no getters, so only a subclass reads or writes these.
     */
    protected ProvisioningViewModel mViewModel;

    protected ToolbarViewModel mHandler;

    protected StatusBinding(Object _bindingComponent, View _root, int _localFieldCount
                            , TextView titleText
                            , TextView subtitleText
                            , TextView messageText
                            , com.airbnb.lottie.LottieAnimationView animationView
                            , TextView labelText
                            , ToolbarWithBackBinding includedBar
                            , androidx.constraintlayout.widget.ConstraintLayout contentLayout
                            , Button leftButton
                            , Button rightButton
    ) {
        // The nine views are stored once each after ViewDataBinding receives the root and local
        // field count; a subclass passes them already cast.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.messageText = messageText;
        this.animationView = animationView;
        this.labelText = labelText;
        this.includedBar = includedBar;
        this.contentLayout = contentLayout;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

    public abstract void setViewModel(ProvisioningViewModel viewModel);

    public abstract void setHandler(ToolbarViewModel handler);
}
