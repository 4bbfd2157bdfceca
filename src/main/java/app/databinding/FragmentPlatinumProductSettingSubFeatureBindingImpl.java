/*
 * Binds a settings sub-feature screen that shows one list and an included back toolbar. Setting
 * the toolbar model or the item list model marks a dirty bit and schedules a rebind.
 * executeBindings then hands the menu adapter to the recycler view and the toolbar model to the
 * include, each only when its own bit or the full-rebind bit is set. No values inside the models
 * are observed, so a new adapter appears only after the item list model is set again or everything
 * is invalidated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SettingListAdapter;
import app.chart.BindingAdapters;
import app.platinum.setting.PlatinumProductSettingSubFeatureViewModel;
import app.viewmodel2.ToolbarViewModel;
import uk.co.mirashowers.R;

public class FragmentPlatinumProductSettingSubFeatureBindingImpl extends RecyclerPanelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    // Bit set of bindings that still have to be applied
    private long mDirtyFlags = -1L;

    private final ConstraintLayout rootLayout;

    static {
        // Five slots: 0 is the root, 1 the recycler view, 2 the included toolbar_with_back, 3 the
        // divider and 4 the bottom margin view.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{2}, new int[]{R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.product_setting_sub_divider, 3);
        sViewsWithIds.put(R.id.product_setting_bottom_margin, 4);
    }

    public FragmentPlatinumProductSettingSubFeatureBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills the five slots, which the private constructor casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentPlatinumProductSettingSubFeatureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, the one handled in onFieldChange.
        super(bindingComponent, root, 1, (View) bindings[4], (RecyclerView) bindings[1], (View) bindings[3], (ToolbarWithBackBinding) bindings[2]);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        recyclerView.setTag(null);
        // Marks the toolbar binding as contained by this one; its bindings run from
        // executeBindings through executeBindingsOn.
        setContainedBinding(toolbar);

        setRootTag(root);

        // Starts with all bits pending, so the first pass sets both the adapter and the toolbar
        // state.
        invalidateAll();
    }

    /**
     * Only field id 0 counts. It sets bit 0x1, so hasPendingBindings stays true until the next
     * pass.
     */
    private boolean onChangeToolbarViewModel(ToolbarWithBackBinding object, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;

    }

    /**
     * Id 11 is the toolbar model and 12 the item list model; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setItemListModel((PlatinumProductSettingSubFeatureViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included toolbar's own pending work also counts as pending here.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns 0x8, the bit shared by both masks in executeBindings, so this one bit reapplies both
     * the adapter and the toolbar state.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolbarViewModel((ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(ToolbarViewModel mViewModel) {
        this.mViewModel = mViewModel;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Sets bit 0x4, which is part of the 0xc adapter mask.
     */
    @Override
    public void setItemListModel(PlatinumProductSettingSubFeatureViewModel mItemListModel) {
        this.mItemListModel = mItemListModel;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Bits: 0x1 toolbar field, 0x2 toolbar model, 0x4 item list model, 0x8 full rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and resets the flags under the lock, so changes made during this pass
        // are kept for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel mViewModel = this.mViewModel;
        PlatinumProductSettingSubFeatureViewModel mItemListModel = this.mItemListModel;
        SettingListAdapter combineToListAdapter = null;

        // With no item list model the adapter stays null, and that null is still passed to
        // setListAdapter.
        if ((dirtyFlags & 0xcL) != 0) {

            if (mItemListModel != null) {
                combineToListAdapter = mItemListModel.getMenuAdapter();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            BindingAdapters.setListAdapter(this.recyclerView, combineToListAdapter);
        }
        // The toolbar gets its state only when its model changed (0x2) or on a full rebind (0x8).
        if ((dirtyFlags & 0xaL) != 0) {

            toolbar.setViewState(mViewModel);
        }
        // Applies the toolbar's own pending bindings last, after setViewState has given it the
        // model.
        executeBindingsOn(toolbar);
    }

}
