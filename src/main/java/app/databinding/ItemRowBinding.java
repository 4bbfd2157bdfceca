/*
 * Holds a list row's layout, icon, title and subtitle, plus a nested back-toolbar binding. It
 * keeps two models, a ToolbarViewModel and a NoNetworkViewModel row item, each readable through a
 * getter here and written by a setter that subclasses implement.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;
import platinum.NoNetworkViewModel;

public abstract class ItemRowBinding extends ViewDataBinding {

    // Header
    public final ToolbarWithBackBinding toolbarInclude;

    // List Row
    public final ConstraintLayout rootLayout;
    public final ImageView iconImage;
    public final TextView titleText, subtitleText;

    protected ToolbarViewModel viewState;
    protected NoNetworkViewModel listItem;

    /**
     * The toolbar binding comes first and the subtitle last, after the root layout, so callers
     * must follow this order.
     */
    protected ItemRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             ToolbarWithBackBinding toolbarWithBack,
                             TextView title, ImageView icon, ConstraintLayout root, TextView subtitle) {
        super(_bindingComponent, _root, _localFieldCount);

        this.toolbarInclude = toolbarWithBack;
        this.titleText = title;
        this.iconImage = icon;
        this.rootLayout = root;
        this.subtitleText = subtitle;
    }

    public ToolbarViewModel getViewState() {
        return viewState;
    }

    public abstract void setViewState(ToolbarViewModel viewState);

    public NoNetworkViewModel getListItem() {
        return listItem;
    }

    public abstract void setListItem(NoNetworkViewModel listItem);
}
