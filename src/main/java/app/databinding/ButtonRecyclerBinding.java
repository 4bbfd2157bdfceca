/*
 * Base binding pairing a RecyclerView with an action button, an empty-state text and an included
 * toolbar binding. It declares ToolbarViewModel and FavouriteProductsViewModel variable fields but
 * no accessors, so reading or setting them is left to subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.FavouriteProductsViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ButtonRecyclerBinding extends ViewDataBinding {

    public final Button actionButton;
    public final RecyclerView recyclerView;
    public final TextView emptyText;
    public final ToolbarWithBackBinding headerInclude;
    protected ToolbarViewModel mItems;

    protected FavouriteProductsViewModel mModel;

    /**
     * The TextView argument becomes emptyText, and the toolbar binding, passed last, becomes
     * headerInclude.
     */
    protected ButtonRecyclerBinding(Object object, View view, int localFieldCount, Button button, RecyclerView recyclerView, TextView textView, ToolbarWithBackBinding toolbarWithBackBinding) {
        super(object, view, localFieldCount);
        this.actionButton = button;
        this.recyclerView = recyclerView;
        this.emptyText = textView;
        this.headerInclude = toolbarWithBackBinding;
    }

}
