/*
 * Holds the eight views of an error alert with three buttons. A subclass maps these views from the
 * inflated layout and passes them to the constructor. The order of the subclass's arguments
 * decides which mapped view ends up in which field, so the pairing follows that argument order
 * rather than the field names.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the error alert with a try-again button. Each is assigned once here and never replaced.
 */
public abstract class AlertErrorWithTryAgainBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView extendText;
    @NonNull
    public final TextView extendInfoText;
    @NonNull
    public final TextView helpText;
    @NonNull
    public final TextView helpInfoText;
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final Button tertiaryButton;

    /**
     * localFieldCount is the number of observable slots a subclass may register.
     */
    protected AlertErrorWithTryAgainBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText,
            TextView extendText, TextView extendInfoText, TextView helpText, TextView helpInfoText,
            Button primaryButton, Button secondaryButton, Button tertiaryButton) {
        // The base class is set up before any field here is assigned, so nothing it runs during
        // construction can see these views yet.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.extendText = extendText;
        this.extendInfoText = extendInfoText;
        this.helpText = helpText;
        this.helpInfoText = helpInfoText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
    }
}
