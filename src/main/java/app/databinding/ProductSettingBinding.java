/*
 * Binds a product settings screen that has a toolbar include, two recycler lists and an
 * empty-state text, all driven by a StepViewModel. During executeBindings it subscribes to the
 * model's binding-state ObservableBoolean at local id 0. A change to that value marks bit 1, and
 * the value decides which of the two lists is visible. The same pass installs the model's header
 * adapter on both lists and pushes the ToolbarViewModel to the include, each guarded by its own
 * bit mask, and finally flushes the include.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import uk.co.mirashowers.R;
import app.chart.BindingAdapters;
import app.viewmodel2.StepViewModel;
import app.viewmodel2.ToolbarViewModel;

public class ProductSettingBinding extends DualRecyclerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 holds the toolbar_with_back include, which is bound at slot 4 of five.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {4}, new int[] {R.layout.toolbar_with_back});
        // There are no id-only views: the empty text (1), second recycler (2) and first recycler
        // (3) are found by their binding tags.
        sViewsWithIds = null;
    }

    private final ConstraintLayout mRootView;

    /**
     * Bits set in this class are 1 binding state changed, 2 include changed and 16 full refresh;
     * the masks also test bits 4 and 8.
     */
    private long mDirtyFlags = -1L;

    public ProductSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ProductSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 becomes firstRecycler and slot 2 becomes secondRecycler; the 2 reserves local ids
        // 0 (binding state) and 1 (include).
        super(bindingComponent, root, 2, (RecyclerView) bindings[3], (RecyclerView) bindings[2], (ToolbarWithBackBinding) bindings[4], (TextView) bindings[1]);
        this.mRootView = ((ConstraintLayout) bindings[0]);
        this.mRootView.setTag(null);
        this.firstRecycler.setTag(null);
        this.secondRecycler.setTag(null);
        setContainedBinding(this.headerInclude);
        this.emptyText.setTag(null);
        setRootTag(root);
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
        // Every variable id is reported as set, without storing anything.
        boolean variableSet = true;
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
                return onChangeListData((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeToolbarData((ToolbarWithBackBinding) object, fieldId); }
        return false;
    }

    private boolean onChangeListData(ObservableBoolean bindingState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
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


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ToolbarViewModel items = this.mItems;
        StepViewModel model = this.mModel;
        // 0x19 is bits 1, 8 and 16.
        long listDataDirty = dirtyFlags & 0x19L;
        int firstVisibility = 0;
        int visibility;
        if (listDataDirty != 0L) {
            if ((dirtyFlags & 0x18L) != 0L && model != null) {
                model.getHeaderModel();
            }
            ObservableBoolean listData = null;
            boolean bindingStateGet = false;
            if (model != null) {
                listData = model.getBindingState();
            }
            // Moves the local id 0 subscription to the current model's ObservableBoolean, or drops
            // it when the model is null.
            this.updateRegistration(0, listData);
            if (listData != null) {
                bindingStateGet = listData.get();
            }
            if (listDataDirty != 0L) {
                if (bindingStateGet) {
                    dirtyFlags |= 0x40L | 0x100L;
                } else {
                    dirtyFlags |= 0x20L | 0x80L;
                }
            }
            // When the state is true, the second list and the empty text show (0) and the first
            // list is gone (8); when it is false, or there is no model, only the first list shows.
            visibility = bindingStateGet ? 0 : 8;
            if (bindingStateGet) {
                firstVisibility = 8;
            }
        } else {
            // These defaults are never applied, because the visibility mask below is then also 0.
            visibility = 0;
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.firstRecycler.setVisibility(firstVisibility);
            this.secondRecycler.setVisibility(visibility);
            this.emptyText.setVisibility(visibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // On bits 8 or 16, both lists receive the adapter returned by the model, or null when
            // there is no model.
            BindingAdapters.setAdapter(this.firstRecycler, model != null ? model.getHeaderModel() : null);
            BindingAdapters.setAdapter(this.secondRecycler, model != null ? model.getHeaderModel() : null);
        }
        // 0x14 is bits 4 and 16.
        if ((dirtyFlags & 0x14L) != 0) {
            this.headerInclude.setViewState(items);
        }
        // Runs on every pass, so the include's own pending work is flushed.
        ViewDataBinding.executeBindingsOn(this.headerInclude);
    }
}
