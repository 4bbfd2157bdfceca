/*
 * Holds the views of a result screen: a Lottie animation view, title and message texts, a close
 * button, left and right buttons, a divider, a content layout and an included back-toolbar
 * binding. A PairingResultViewModel and a ToolbarViewModel are bound by a subclass through the
 * abstract setters. The getters return whatever those setters last stored.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PairingResultViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class LottieDialogBinding extends ViewDataBinding {
    public final com.airbnb.lottie.LottieAnimationView animationView;

    public final Button closeButton;

    public final TextView titleText;

    /**
     * Binding of the included toolbar layout; toolbar views are reached through it.
     */
    public final ToolbarWithBackBinding includedBar;

    public final View divider;

    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    public final android.widget.TextView messageText;

    public final Button leftButton;

    public final Button rightButton;

    protected PairingResultViewModel mViewModel;

    protected ToolbarViewModel mHandler;

    protected LottieDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
                                  , com.airbnb.lottie.LottieAnimationView animationView
                                  , Button closeButton
                                  , TextView titleText
                                  , ToolbarWithBackBinding includedBar
                                  , View divider
                                  , androidx.constraintlayout.widget.ConstraintLayout contentLayout
                                  , android.widget.TextView messageText
                                  , Button leftButton
                                  , Button rightButton
    ) {
        // The nine views are assigned once each after the base constructor has the root and local
        // field count; a subclass supplies them already cast.
        super(_bindingComponent, _root, _localFieldCount);
        this.animationView = animationView;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.includedBar = includedBar;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.messageText = messageText;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

    public PairingResultViewModel getViewModel() {
        // Null until the subclass's setViewModel has stored a model.
        return mViewModel;
    }

    public abstract void setViewModel(PairingResultViewModel viewModel);

    public ToolbarViewModel getHandler() {
        // Null until the subclass's setHandler has stored a handler.
        return mHandler;
    }

    public abstract void setHandler(ToolbarViewModel handler);
}
