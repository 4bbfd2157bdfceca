/*
 * Base binding for a list screen: a RecyclerView, an action button, a divider and an included
 * back-button toolbar binding, plus two bound variables, a ToolbarViewModel and an
 * ErrorHistoryViewModel. Getters read the protected fields directly, while the setters are
 * abstract, so values only change through a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.errorhistory2.ErrorHistoryViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ButtonListBinding extends ViewDataBinding {

    public final Button actionButton;
    public final RecyclerView recyclerView;
    public final View divider;
    public final ToolbarWithBackBinding headerInclude;
    protected ToolbarViewModel mItems;

    protected ErrorHistoryViewModel mTarget;

    /**
     * Arguments are matched by position: the fourth view argument is the toolbar include, and the
     * last one, view2, becomes divider.
     */
    protected ButtonListBinding(Object object, View view, int localFieldCount, Button button, RecyclerView recyclerView, ToolbarWithBackBinding toolbarWithBackBinding, View view2) {
        super(object, view, localFieldCount);
        this.actionButton = button;
        this.recyclerView = recyclerView;
        this.headerInclude = toolbarWithBackBinding;
        this.divider = view2;
    }

    public ToolbarViewModel getItems() {
        return mItems;
    }

    public abstract void setItems(ToolbarViewModel toolbarViewModel);

    /**
     * Returns mTarget, which is null until a subclass's setModel has stored a value.
     */
    public ErrorHistoryViewModel getModel() {
        return mTarget;
    }

    public abstract void setModel(ErrorHistoryViewModel errorHistoryViewModel);
}
