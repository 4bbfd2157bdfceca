/*
 * Binds the connected-phones screen, made of a toolbar include, a recycler list and some static
 * views. setItems and setChart each store their model, set a dirty bit and request a rebind. The
 * include's change callback sets another bit, and invalidateAll sets the full-refresh bit.
 * executeBindings snapshots and clears the bits under the lock. It then gives the recycler the
 * adapter from the DevicePairingViewModel and hands the ToolbarViewModel to the include, each only
 * when its bits call for it, and finally runs the include's own bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import uk.co.mirashowers.R;
import app.adapters.ConnectedPhonesAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.DevicePairingViewModel;
import app.viewmodel2.ToolbarViewModel;

public class ConnectedPhoneBinding extends RecyclerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 holds the include toolbar_with_back, which is bound into slot 2 of the six-slot
        // array.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {2}, new int[] {R.layout.toolbar_with_back});
        // Static views are the title at slot 3, the divider at 4 and the bottom margin at 5; slot
        // 1 is the recycler, which is found by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.connected_phone_title, 3);
        sViewsWithIds.put(R.id.technical_info_divider, 4);
        sViewsWithIds.put(R.id.product_setting_bottom_margin, 5);
    }

    private final ConstraintLayout mRootView;
    /**
     * Bits are 1 toolbar include changed, 2 items set, 4 chart set and 8 full refresh; the
     * starting value of -1 forces a complete first pass.
     */
    private long mDirtyFlags = -1L;

    public ConnectedPhoneBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ConnectedPhoneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views go to the parent as title, recycler, include, margin, divider; the 1 reserves
        // local observable id 0 for the toolbar include.
        super(bindingComponent, root, 1, (TextView) bindings[3], (RecyclerView) bindings[1], (ToolbarWithBackBinding) bindings[2], (View) bindings[5], (View) bindings[4]);
        this.recyclerView.setTag(null);
        setContainedBinding(this.toolbarInclude);
        this.mRootView = ((ConstraintLayout) bindings[0]);
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8L;
        }
        this.toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 goes to setItems and 12 goes to setChart; any other id returns false.
        if (11 == variableId) {
            setItems((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setChart((DevicePairingViewModel) variable);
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
        if (this.toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolbarData((ToolbarWithBackBinding) object, fieldId); }
        return false;
    }

    private boolean onChangeToolbarData(ToolbarWithBackBinding toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItems(@Nullable ToolbarViewModel listData) {
        this.mListData = listData;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        // notifyPropertyChanged lets observers of this binding see the new value, and
        // requestRebind schedules executeBindings.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setChart(@Nullable DevicePairingViewModel chartData) {
        this.mChartData = chartData;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change arriving during the
            // pass sets fresh bits for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ConnectedPhonesAdapter chartDataPhoneManager = null;
        ToolbarViewModel listData = this.mListData;
        DevicePairingViewModel chartData = this.mChartData;
        // Mask 0xc is bits 4 and 8, meaning a new chart or a full refresh. A null chart leaves the
        // adapter null, and that null is still passed on.
        if ((dirtyFlags & 0xcL) != 0) {
            if (chartData != null) {
                chartDataPhoneManager = chartData.getPhoneManager();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            BindingAdapters.setAdapter(this.recyclerView, chartDataPhoneManager);
        }
        // Mask 0xa is bits 2 and 8. For example, after setItems alone the flags are 2: 2 & 0xa
        // updates the toolbar, while 2 & 0xc is 0, so the recycler keeps its adapter.
        if ((dirtyFlags & 0xaL) != 0) {
            this.toolbarInclude.setViewState(listData);
        }
        // Runs whatever the flags are, so the include flushes anything it has pending.
        ViewDataBinding.executeBindingsOn(this.toolbarInclude);
    }

}
