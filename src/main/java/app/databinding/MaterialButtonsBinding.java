/*
 * Exposes two MaterialButtons, an icon image and primary and secondary texts as public final
 * fields set once from views a subclass constructor supplies. It binds no variables and offers no
 * setters.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MaterialButtonsBinding extends ViewDataBinding {
    public final com.google.android.material.button.MaterialButton firstButton;

    public final com.google.android.material.button.MaterialButton secondButton;

    public final androidx.appcompat.widget.AppCompatImageView iconImage;

    public final android.widget.TextView primaryText;

    public final TextView secondaryText;

    protected MaterialButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount
                                     , com.google.android.material.button.MaterialButton firstButton
                                     , com.google.android.material.button.MaterialButton secondButton
                                     , androidx.appcompat.widget.AppCompatImageView iconImage
                                     , android.widget.TextView primaryText
                                     , TextView secondaryText
    ) {
        // _localFieldCount goes to ViewDataBinding unchanged; the five views are then stored in
        // the order the parameters arrive.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.iconImage = iconImage;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

}
