/*
 * Base binding for a technical-info screen: a root ConstraintLayout, two buttons, a divider, a
 * spacer view, a RecyclerView and an included back toolbar. It holds a ToolbarViewModel and a
 * TechnicalInfoViewModel variable. The getters return the protected fields, and the abstract
 * setters leave storage and view updates to a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.TechnicalInfoViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentTechnicalInfoBindingBase extends ViewDataBinding {

    public final ConstraintLayout root;
    public final View divider;
    public final Button firstButton;
    public final Button secondButton;
    public final View spacer;
    public final RecyclerView recyclerView;
    public final ToolbarWithBackBinding headerInclude;
    protected ToolbarViewModel mItems;

    protected TechnicalInfoViewModel mFirst;

    /**
     * The three plain View arguments are told apart by position: view is the binding root passed
     * to the superclass, view2 becomes divider and view3 becomes spacer.
     */
    protected FragmentTechnicalInfoBindingBase(Object object, View view, int localFieldCount, ConstraintLayout constraintLayout, View view2, Button button, Button button2, View view3, RecyclerView recyclerView, ToolbarWithBackBinding toolbarWithBackBinding) {
        super(object, view, localFieldCount);
        this.root = constraintLayout;
        this.divider = view2;
        this.firstButton = button;
        this.secondButton = button2;
        this.spacer = view3;
        this.recyclerView = recyclerView;
        this.headerInclude = toolbarWithBackBinding;
    }

    public ToolbarViewModel getItems() {
        return mItems;
    }

    public abstract void setItems(ToolbarViewModel toolbarViewModel);

    /**
     * Returns null until setFirst has stored a model.
     */
    public TechnicalInfoViewModel getFirst() {
        return mFirst;
    }

    public abstract void setFirst(TechnicalInfoViewModel technicalInfoViewModel);

}
