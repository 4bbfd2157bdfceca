/*
 * Holds a list screen's title and subtitle texts, a RecyclerView and an included back-toolbar
 * binding. A FavouriteProductsViewModel and a ToolbarViewModel are bound by a subclass through the
 * abstract setters and read back through the getters.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.FavouriteProductsViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ListHeaderBinding extends ViewDataBinding {
    public final TextView titleText;

    public final RecyclerView recyclerView;

    public final TextView subtitleText;

    /**
     * Binding of an included toolbar layout, whose views are reached through it.
     */
    public final ToolbarWithBackBinding includedBar;

    protected FavouriteProductsViewModel mViewModel;

    protected ToolbarViewModel mHandler;

    protected ListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
                                , TextView titleText
                                , RecyclerView recyclerView
                                , android.widget.TextView subtitleText
                                , ToolbarWithBackBinding includedBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.subtitleText = subtitleText;
        this.includedBar = includedBar;
    }

    public FavouriteProductsViewModel getViewModel() {
        // Null until the subclass's setViewModel stores a model.
        return mViewModel;
    }

    public abstract void setViewModel(FavouriteProductsViewModel viewModel);

    public ToolbarViewModel getHandler() {
        // Null until the subclass's setHandler stores a handler, and otherwise the handler most
        // recently stored.
        return mHandler;
    }

    public abstract void setHandler(ToolbarViewModel handler);
}
