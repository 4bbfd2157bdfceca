/*
 * Abstract binding for a form layout with one EditText, two buttons, three labels, two icons and
 * two ConstraintLayout containers, plus a PairingProductNameViewModel variable. The constructor
 * forwards the component, root view and local field count to ViewDataBinding and stores the ten
 * views; no values are bound here. getFormModel returns whatever a subclass's setFormModel has put
 * in formModel, so it is null until then.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PairingProductNameViewModel;

public abstract class EditTextFormBinding extends ViewDataBinding {


    public final Button submitButton;

    public final Button secondaryButton;

    public final TextView hintView;

    public final TextView labelView;

    public final TextView errorView;

    public final EditText inputField;

    public final ImageView iconView;

    public final ImageView clearIcon;

    public final ConstraintLayout containerOne;

    public final ConstraintLayout containerTwo;

    protected PairingProductNameViewModel formModel;

    /**
     * The parameters follow their own order rather than the field order, with iconView first and
     * errorView last. Each view is stored by name, so a subclass must pass the views in this
     * order.
     */
    protected EditTextFormBinding(
            Object bindingComponent,
            View fragment,
            int localFieldCount,
            ImageView iconView,
            EditText inputField,
            ConstraintLayout containerOne,
            ConstraintLayout containerTwo,
            Button submitButton,
            TextView labelView,
            TextView hintView,
            ImageView clearIcon,
            Button secondaryButton,
            TextView errorView
    ) {
        super(bindingComponent, fragment, localFieldCount);

        this.iconView = iconView;
        this.inputField = inputField;
        this.containerOne = containerOne;
        this.containerTwo = containerTwo;
        this.submitButton = submitButton;
        this.labelView = labelView;
        this.hintView = hintView;
        this.clearIcon = clearIcon;
        this.secondaryButton = secondaryButton;
        this.errorView = errorView;
    }

    public PairingProductNameViewModel getFormModel() {
        return formModel;
    }

    public abstract void setFormModel(
            PairingProductNameViewModel userNameModel
    );
}
