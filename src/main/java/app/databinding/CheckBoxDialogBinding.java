/*
 * Holds the checkbox, two buttons and three text views of a dialog layout; it declares no bound
 * variables, so nothing in this class changes the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CheckBoxDialogBinding extends ViewDataBinding {

    public final CheckBox optInCheckBox;
    public final TextView messageText;
    public final Button positiveButton;
    public final TextView subtitleText;
    public final Button negativeButton;
    public final TextView footerText;

    /**
     * The three TextView and two Button arguments are matched only by position, so a reordered
     * call still compiles but mixes up the fields.
     */
    protected CheckBoxDialogBinding(Object bindingComponent, View root, int localFieldCount, CheckBox optInCheckBox, TextView messageText, Button positiveButton, TextView subtitleText, Button negativeButton, TextView footerText) {
        super(bindingComponent, root, localFieldCount);
        this.optInCheckBox = optInCheckBox;
        this.messageText = messageText;
        this.positiveButton = positiveButton;
        this.subtitleText = subtitleText;
        this.negativeButton = negativeButton;
        this.footerText = footerText;
    }
}
