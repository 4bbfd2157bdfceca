/*
 * Exposes a dialog layout's title text, icon image and positive and negative buttons as public
 * final fields, set once from views a subclass constructor passes in; it binds no variables.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DialogButtonsBinding extends ViewDataBinding {
    public final TextView titleText;

    public final Button positiveButton;

    public final ImageView iconImage;

    public final Button negativeButton;

    protected DialogButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount
                                   , TextView titleText
                                   , Button positiveButton
                                   , ImageView iconImage
                                   , Button negativeButton
    ) {
        // _localFieldCount goes straight to ViewDataBinding, and each field is assigned exactly
        // once here.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.positiveButton = positiveButton;
        this.iconImage = iconImage;
        this.negativeButton = negativeButton;
    }

}
