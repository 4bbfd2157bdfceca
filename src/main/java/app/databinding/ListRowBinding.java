/*
 * Holds a list row's two icons, its title and a divider view. Subclasses supply the setter for the
 * favourite product item model kept in cardState.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.FavouriteProductItemViewModel;

public abstract class ListRowBinding extends ViewDataBinding {

    // Content
    public final ImageView leftIcon;
    public final TextView titleText;
    public final ImageView rightIcon;
    public final View divider;

    protected FavouriteProductItemViewModel cardState;

    /**
     * icon1 becomes leftIcon and icon2 becomes rightIcon. Both are passed before the title,
     * although the fields place the title between them.
     */
    protected ListRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             ImageView icon1, ImageView icon2, TextView title, View line) {

        super(_bindingComponent, _root, _localFieldCount);

        // Content
        this.leftIcon = icon1;
        this.titleText = title;
        this.rightIcon = icon2;
        this.divider = line;
    }

    public abstract void setCardState(FavouriteProductItemViewModel cardState);
}
