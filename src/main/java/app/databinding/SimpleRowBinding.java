/*
 * Holds a row's root layout, divider and icon, bound to a HelpSupportViewModel through the
 * abstract setItem; the item field is null until a value is stored.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.HelpSupportViewModel;

public abstract class SimpleRowBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    public final View divider;
    public final ImageView iconImage;

    protected HelpSupportViewModel item;

    /**
     * divider is a plain View, so any view passed in this position compiles.
     */
    protected SimpleRowBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, View divider, ImageView iconImage) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.iconImage = iconImage;
    }

    public abstract void setItem(HelpSupportViewModel item);
}
