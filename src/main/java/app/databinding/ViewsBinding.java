/*
 * Base binding for a settings list: two divider views, a RecyclerView and an included back
 * toolbar, with ToolbarViewModel and ProductSettingsViewModel variables. getItems and getData
 * return the protected fields, and the abstract setters leave assignment to a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.ProductSettingsViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ViewsBinding extends ViewDataBinding {

    public final View firstDivider;
    public final View secondDivider;
    public final RecyclerView recyclerView;
    public final ToolbarWithBackBinding headerInclude;
    protected ToolbarViewModel mItems;

    protected ProductSettingsViewModel mTarget;

    /**
     * view is the root for the superclass; view2 and view3 become firstDivider and secondDivider,
     * in that order.
     */
    protected ViewsBinding(Object object, View view, int localFieldCount,
                           View view2, View view3, RecyclerView recyclerView, ToolbarWithBackBinding toolbarWithBackBinding) {
        super(object, view, localFieldCount);
        this.firstDivider = view2;
        this.secondDivider = view3;
        this.recyclerView = recyclerView;
        this.headerInclude = toolbarWithBackBinding;
    }

    public ToolbarViewModel getItems() {
        return mItems;
    }

    public abstract void setItems(ToolbarViewModel toolbarViewModel);

    /**
     * Returns mTarget, which is null until setData has run.
     */
    public ProductSettingsViewModel getData() {
        return mTarget;
    }

    public abstract void setData(ProductSettingsViewModel productSettingsViewModel);
}
