/*
 * Stores a check box, confirm and cancel buttons, and label, description and note texts. It
 * declares no model, no variables and no setters, so any text or click handling must be wired by
 * the code that holds this binding.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class OptionsBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final Button confirmButton;
    public final TextView description;
    public final TextView label;
    public final Button cancelButton;
    public final TextView note;

    /**
     * The label comes second and the cancel button fifth; each view is matched to its field by
     * position.
     */
    protected OptionsBinding(Object obj, View view, int localFieldId, CheckBox box, TextView label2, Button button, TextView desc, Button secondaryButton, TextView note2) {
        super(obj, view, localFieldId);
        this.checkBox = box;
        this.label = label2;
        this.confirmButton = button;
        this.description = desc;
        this.cancelButton = secondaryButton;
        this.note = note2;
    }
}
