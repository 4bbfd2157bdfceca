/*
 * Base binding for a layout with two RecyclerViews, an empty-state text and an included toolbar
 * binding, with ToolbarViewModel and StepViewModel variable fields and no accessors of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.StepViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class DualRecyclerBinding extends ViewDataBinding {

    public final RecyclerView secondRecycler;
    public final TextView emptyText;
    public final ToolbarWithBackBinding headerInclude;
    public final RecyclerView firstRecycler;

    protected ToolbarViewModel mItems;

    protected StepViewModel mModel;

    /**
     * Argument order differs from field order: the first RecyclerView becomes firstRecycler, the
     * second becomes secondRecycler, and the TextView, passed last, becomes emptyText.
     */
    protected DualRecyclerBinding(Object object, View view, int localFieldCount, RecyclerView recyclerView, RecyclerView recyclerView2, ToolbarWithBackBinding toolbarWithBackBinding, TextView textView) {
        super(object, view, localFieldCount);
        this.firstRecycler = recyclerView;
        this.secondRecycler = recyclerView2;
        this.emptyText = textView;
        this.headerInclude = toolbarWithBackBinding;
    }

}
