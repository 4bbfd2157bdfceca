/*
 * Binds a settings sub-list screen. setViewModel and setPresenter each store a view model, set a
 * dirty bit and request a rebind. executeBindings copies and clears the bits under the lock,
 * pushes the toolbar state into the included toolbar binding and gives the list the presenter's
 * adapter. The bit values are 1 for the toolbar model, 2 for the presenter and 4 for a full
 * rebind, and every pass ends by flushing the toolbar's pending work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.chart.BindingAdapters;
import app.viewmodel2.OutletSettingsViewModel;
import app.viewmodel2.ToolbarViewModel;
import uk.co.mirashowers.R;

/**
 * Binding of a settings sub-list: the toolbar follows viewModel; the list shows the presenter's adapter.
 */
public class FragmentProductSettingSubFeatureBinding extends SeparatorListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The toolbar layout is included inside root slot 0 and fills slot 4, while the separators
        // and the list take slots 1 to 3 by id.
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {4}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.separator_top, 1);
        sViewsWithIds.put(R.id.separator_bottom, 2);
        sViewsWithIds.put(R.id.settings_list, 3);
    }

    private final ConstraintLayout mboundView0;
    /**
     * Holds -1 until the constructor's invalidateAll sets it to 4.
     */
    private long mDirtyFlags = -1L;

    public FragmentProductSettingSubFeatureBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentProductSettingSubFeatureBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields passed to the base class.
        super(bindingComponent, root, 1, (View) bindings[1], (View) bindings[2], (RecyclerView) bindings[3], (ToolbarWithBackBinding) bindings[4]);
        setContainedBinding(this.toolbarWithBack);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last because it calls toolbarWithBack, which the super call assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        toolbarWithBack.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A toolbar with queued changes keeps this binding pending even while its own flags are 0.
        if (toolbarWithBack.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setPresenter((OutletSettingsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPresenter(OutletSettingsViewModel presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every input, so no field change sets a bit here.
        if (fieldId != 0) {
            return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_mViewModel = this.mViewModel;
        OutletSettingsViewModel v_mPresenter = this.mPresenter;
        // 0x5 means a new toolbar model or a full rebind. After setPresenter alone the flags are
        // 2, so 2 & 0x5 is 0, this step is skipped and only the adapter is set.
        if ((dirtyFlags & 0x5L) != 0) {
            this.toolbarWithBack.setViewState(v_mViewModel);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null presenter gives the list a null adapter instead of keeping the previous one.
            BindingAdapters.setAdapter(this.settingsList, v_mPresenter != null ? v_mPresenter.getAdapter() : null);
        }
        // Runs on every pass, so toolbar changes flush even when no bit here was set.
        executeBindingsOn(this.toolbarWithBack);
    }
}
