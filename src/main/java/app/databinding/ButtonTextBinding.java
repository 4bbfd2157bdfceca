/*
 * Abstract binding that holds a title text, an action button and a detail text for subclasses to
 * fill in through the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonTextBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView detailText;

    /**
     * The view references are final, so they are fixed once the subclass constructor passes them
     * in.
     */
    protected ButtonTextBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText,
            Button actionButton, TextView detailText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.detailText = detailText;
    }
}
