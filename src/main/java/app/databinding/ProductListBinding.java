/*
 * Binds the error-history list screen, which has a toolbar include, a divider, a recycler list, an
 * action button and an empty-state text. The ErrorHistoryViewModel set through setModel supplies
 * the list adapter and an empty-state flag. executeBindings subscribes to that flag at local id 0
 * and uses it to swap between the list views and the empty text. The action button is wired once
 * to a ClickListener that calls back into onClick, which tells the model the delete is done.
 * setItems feeds the toolbar include.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import uk.co.mirashowers.R;
import app.adapters.ErrorHistoryAdapter;
import app.chart.BindingAdapters;
import app.errorhistory2.ErrorHistoryViewModel;
import app.viewmodel2.ToolbarViewModel;

public class ProductListBinding extends ButtonListBinding implements listener.ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 holds the toolbar_with_back include, which is bound at slot 5 of six.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {5}, new int[] {R.layout.toolbar_with_back});
        // There are no id-only views: the divider (1), recycler (2), empty text (3) and button (4)
        // are all found by their binding tags.
        sViewsWithIds = null;
    }

    private final View.OnClickListener mClickCallback;
    private final ConstraintLayout mRootView;
    /**
     * Bits are 1 empty-state field changed, 2 include changed, 4 items set, 8 model set and 16
     * full refresh.
     */
    private long mDirtyFlags = -1L;

    private final TextView emptyText;

    public ProductListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ProductListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves local observable ids 0 (the empty-state field) and 1 (the toolbar
        // include).
        super(bindingComponent, root, 2, (Button) bindings[4], (RecyclerView) bindings[2], (ToolbarWithBackBinding) bindings[5], (View) bindings[1]);
        this.actionButton.setTag(null);
        this.recyclerView.setTag(null);
        setContainedBinding(this.headerInclude);
        this.divider.setTag(null);
        this.mRootView = ((ConstraintLayout) bindings[0]);
        this.mRootView.setTag(null);
        this.emptyText = ((TextView) bindings[3]);
        this.emptyText.setTag(null);
        setRootTag(root);
        // Created once, after the views exist; it passes id 1 back to onClick, which ignores the
        // id.
        this.mClickCallback = new listener.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }
        this.headerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 goes to setItems and 12 goes to setModel; other ids return false.
        if (11 == variableId) {
            setItems((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setModel((ErrorHistoryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.headerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeEnabledData((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeToolbarData((ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolbarData(ToolbarWithBackBinding toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeEnabledData(ObservableField<Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onClick(int id, View view) {
        // Reads the model at click time, so a later setModel takes effect without rewiring; with
        // no model the click does nothing.
        ErrorHistoryViewModel presenter = this.mTarget;
        boolean presenterisActive = (presenter != null ? 1 : 0) != 0;
        if (presenterisActive) {
            presenter.notifyDeleteDone();
        }
    }


    @Override
    public void setItems(@Nullable ToolbarViewModel items) {
        this.mItems = items;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setModel(@Nullable ErrorHistoryViewModel model) {
        this.mTarget = model;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ToolbarViewModel items = this.mItems;
        ErrorHistoryViewModel target = this.mTarget;
        // 0x19 is bits 1, 8 and 16.
        long emptyStateDirty = dirtyFlags & 0x19L;
        ErrorHistoryAdapter adapter = null;
        int visibility = 0;
        int emptyStateBool2VisibleInt;
        if (emptyStateDirty != 0L) {
            // The adapter is fetched only for bits 8 or 16; on bit 1 alone it stays null, but it
            // is not applied because 0x18 below is then 0.
            adapter = (dirtyFlags & 0x18L) != 0L && target != null ? target.getHistoryAdapter() : null;
            ObservableField<Boolean> emptyState = null;
            if (target != null) {
                emptyState = target.getEmptyState();
            }
            // Moves the local id 0 subscription to the current model's field, or drops it if there
            // is none.
            this.updateRegistration(0, emptyState);
            boolean isEmpty = safeUnbox(emptyState != null ? emptyState.get() : null);
            if (emptyStateDirty != 0L) {
                if (isEmpty) {
                    dirtyFlags |= 0x40L | 0x100L;
                } else {
                    dirtyFlags |= 0x20L | 0x80L;
                }
            }
            // An empty state hides the button, list and divider (8 is View.GONE) and shows the
            // empty text; a null model or field reads as not empty, so the list shows.
            visibility = isEmpty ? 8 : 0;
            emptyStateBool2VisibleInt = (!(isEmpty) ? 8 : 0);
        } else {
            emptyStateBool2VisibleInt = 0;
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.actionButton.setVisibility(visibility);
            this.recyclerView.setVisibility(visibility);
            this.divider.setVisibility(visibility);
            this.emptyText.setVisibility(emptyStateBool2VisibleInt);
        }
        // Bit 16 is set only by invalidateAll, so the listener is attached on the full refresh the
        // constructor triggers, not on ordinary updates.
        if ((dirtyFlags & 0x10L) != 0) {
            this.actionButton.setOnClickListener(this.mClickCallback);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            BindingAdapters.setAdapter(this.recyclerView, adapter);
        }
        // For example, after setItems the flags are 4: 4 & 0x14 pushes the toolbar state, while 4
        // & 0x19 and 4 & 0x18 are 0, so the list is untouched.
        if ((dirtyFlags & 0x14L) != 0) {
            this.headerInclude.setViewState(items);
        }
        ViewDataBinding.executeBindingsOn(this.headerInclude);
    }
}
