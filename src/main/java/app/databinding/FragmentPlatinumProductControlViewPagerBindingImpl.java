/*
 * Binds the product control pager layout by mapping its root, included toolbar, tab layout and
 * pager, then pushing a ToolbarViewModel into the toolbar. invalidateAll and the toolbar's change
 * callback set bits in mDirtyFlags under the object lock. executeBindings takes and clears those
 * bits, hands the view model on when bit 2 or 8 is set, then runs the toolbar's own pending
 * bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.dordalor.miraapp.ui.customview.LockableViewPager;

import app.viewmodel2.ToolbarViewModel;

public class FragmentPlatinumProductControlViewPagerBindingImpl extends PagerBinding {

    /**
     * Four slots: 0 root, 1 included toolbar, 2 tab layout, 3 view pager.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(4);
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{1}, new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(uk.co.mirashowers.R.id.product_control_view_pager_tab_layout, 2);
        VIEWS_WITH_IDS.put(uk.co.mirashowers.R.id.product_control_view_pager, 3);
    }

    // views
    private final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 8 before any
     * pass runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentPlatinumProductControlViewPagerBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, INCLUDES, VIEWS_WITH_IDS));
    }

    private FragmentPlatinumProductControlViewPagerBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 is the number of observable local slots; onFieldChange only handles slot 0.
        super(bindingComponent, view, 1, (LockableViewPager) bindings[3], (TabLayout) bindings[2], (ToolbarWithBackBinding) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Makes this binding the toolbar's container, so the toolbar's rebind requests go through
        // here.
        setContainedBinding(this.toolbar);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The included toolbar keeps its own flags, so its pending work counts as pending here
        // too.
        if (this.toolbar.hasPendingBindings()) return true;
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, so any earlier bits are replaced by the full-rebind bit alone.
            this.mDirtyFlags = 8;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding toolbarWithBackBinding, int fieldId) {
        // Only fieldId 0 marks the toolbar dirty; returning false for other ids schedules no
        // rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ToolbarViewModel mPagerViewModel = this.mPagerViewModel;
        // Mask 10 is bits 2 and 8; bit 1 from the toolbar is not in it, so a toolbar change only
        // leads to the executeBindingsOn call below.
        if ((dirtyFlags & 10) != 0) {
            this.toolbar.setViewState(mPagerViewModel);
        }
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }
}
