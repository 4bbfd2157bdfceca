/*
 * Base binding holding two buttons, a title and a description text, with no bound variables.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TwoButtonBinding extends ViewDataBinding {

    public final Button secondButton;
    public final Button firstButton;
    public final TextView titleText;
    public final TextView descriptionText;

    /**
     * Arguments alternate between text and button: textView becomes titleText, button becomes
     * firstButton, textView2 becomes descriptionText and button2 becomes secondButton.
     */
    protected TwoButtonBinding(Object object, View view, int localFieldCount, TextView textView, Button button, TextView textView2, Button button2) {
        super(object, view, localFieldCount);
        this.titleText = textView;
        this.firstButton = button;
        this.descriptionText = textView2;
        this.secondButton = button2;
    }

}
