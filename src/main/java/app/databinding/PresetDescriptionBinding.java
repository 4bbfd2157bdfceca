/*
 * Connects a description layout that includes a toolbar and has two buttons. The toolbar view
 * model is passed to the included toolbar binding. The detail view model is used only when a
 * button is tapped: the cancel button calls enableSecondary and the confirm button calls
 * enablePrimary. Setters and the toolbar callback set dirty bits and request a rebind, and
 * executeBindings applies only the changes whose bits are set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PresetDescriptionViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;

public class PresetDescriptionBinding extends BasePresetDescriptionBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Layout slot 0 includes toolbar_with_back, and its child binding is stored at index 3 of
        // the 6-entry bindings array.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{3},
                new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        // The two description text views have ids only, so they are mapped by id to indices 4 and
        // 5 for the superclass constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_desc1, 4);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_desc2, 5);
    }

    private final ConstraintLayout mRootLayout;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    /**
     * Bits: 0x1 toolbar binding changed, 0x2 toolbar view model set, 0x4 detail view model set,
     * 0x8 full invalidation. Every read and write holds the lock on this.
     */
    private long mDirtyFlags;

    public PresetDescriptionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PresetDescriptionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable slot is reserved. onFieldChange maps slot 0 to the included
        // toolbar.
        super(bindingComponent, root, 1, (TextView) bindings[4], (TextView) bindings[5], (ToolbarWithBackBinding) bindings[3], (Button) bindings[1], (Button) bindings[2]);
        mDirtyFlags = -1L;
        mRootLayout = (ConstraintLayout) bindings[0];
        mRootLayout.setTag(null);
        setContainedBinding(toolbar);
        cancelButton.setTag(null);
        confirmButton.setTag(null);
        setRootTag(root);
        // Source id 1 is attached to cancelButton and id 2 to confirmButton in executeBindings.
        mCallback2 = new ClickListener(this, 2);
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding toolbar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setDetailViewModel((PresetDescriptionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) return true;
        }
        if (toolbar.hasPendingBindings()) return true;
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is part of both masks that executeBindings tests, so it alone refreshes the
            // toolbar model and the listeners.
            mDirtyFlags = 0x8L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // the included toolbar is the only observed field
        switch (localFieldId) {
            case 0: {
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            }
            default:
                return false;
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                // A single read gives the null check and the call the same reference. A tap with
                // no detail view model does nothing.
                boolean hasViewModel = false;
                PresetDescriptionViewModel detailViewModel = this.detailViewModel;
                hasViewModel = ((detailViewModel != null ? true : false));
                if (hasViewModel) {
                    detailViewModel.enableSecondary();
                }
                break;
            }
            case 2: {
                boolean hasViewModel = false;
                PresetDescriptionViewModel detailViewModel = this.detailViewModel;
                hasViewModel = ((detailViewModel != null ? true : false));
                if (hasViewModel) {
                    detailViewModel.enablePrimary();
                }
                break;
            }
        }
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setDetailViewModel(PresetDescriptionViewModel detailViewModel) {
        // 0x4 is not tested in executeBindings, so this pass changes no view in this layout. Taps
        // still use the new model, because onClick reads this field each time.
        this.detailViewModel = detailViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ToolbarViewModel viewModel = this.viewModel;
        // 0xa means full invalidation or a new toolbar view model (0x8 or 0x2).
        if ((dirtyFlags & 0xaL) != 0) {
            toolbar.setViewState(viewModel);
        }
        // Listeners are attached only on full invalidation. The same two listener objects are kept
        // for the lifetime of the binding.
        if ((dirtyFlags & 0x8L) != 0) {
            cancelButton.setOnClickListener(mCallback1);
            confirmButton.setOnClickListener(mCallback2);
        }
        // Runs the included toolbar's own bindings after it has received its view model.
        executeBindingsOn(toolbar);
    }
}
