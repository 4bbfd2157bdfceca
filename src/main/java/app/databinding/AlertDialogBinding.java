/*
 * Holds an alert's title, message, icon and action button as final view references. Subclasses
 * supply the setter for the LoadingViewModel kept in buttonState.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.LoadingViewModel;

public abstract class AlertDialogBinding extends ViewDataBinding {

    public final Button actionButton;
    public final TextView alertTitle, alertMessage;
    public final ImageView alertIcon;

    protected LoadingViewModel buttonState;

    /**
     * The icon is passed before the message, so callers must follow this parameter order rather
     * than the field order.
     */
    protected AlertDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 Button button, TextView title, ImageView icon, TextView message) {

        super(_bindingComponent, _root, _localFieldCount);

        // Buttons
        this.actionButton = button;

        // Content
        this.alertTitle = title;
        this.alertIcon = icon;
        this.alertMessage = message;
    }

    public LoadingViewModel getButtonState() {
        return buttonState;
    }

    public abstract void setButtonState(LoadingViewModel buttonState);
}
