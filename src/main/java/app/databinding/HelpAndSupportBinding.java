/*
 * Binds the help and support screen, which has a list of entries and an included back toolbar. The
 * two setters store a status model for the toolbar and a help model for the list, mark their bits
 * and request a rebind. executeBindings takes the pending bits, gives the toolbar its state and
 * the list its adapter, then runs the toolbar's own bindings. Only the included toolbar is watched
 * for field changes; values inside the models are read once per pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.HelpAndSupportAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.HelpViewModel;
import app.viewmodel2.ToolbarViewModel;
import uk.co.mirashowers.R;

public class HelpAndSupportBinding extends DeviceRecyclerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    // Bit set of bindings that still have to be applied
    private long mDirtyFlags = -1L;

    private final ConstraintLayout rootLayout;

    static {
        // Four slots: 0 is the root, 1 the device list, 2 the included toolbar_with_back and 3 the
        // divider image.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{2}, new int[]{R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.help_and_support_divider, 3);
    }

    public HelpAndSupportBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private HelpAndSupportBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved, for the toolbar include handled in onFieldChange.
        super(bindingComponent, root, 1, (ImageView) bindings[3], (ToolbarWithBackBinding) bindings[2], (RecyclerView) bindings[1]);

        // Ties the include to this binding; its work runs from executeBindings through
        // executeBindingsOn.
        setContainedBinding(toolbarInclude);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        deviceList.setTag(null);

        setRootTag(root);

        // Starts with all bits pending, so the first pass sets the toolbar state and the adapter.
        invalidateAll();
    }

    /**
     * Only field id 0 counts. It sets bit 0x1, which keeps hasPendingBindings true until the next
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
     * Id 11 sets the status model and 12 the help model; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setStatusViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setDeviceListViewModel((HelpViewModel) variable);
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
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * 0x8 is in both masks below, so assigning it alone reapplies the toolbar state and the
     * adapter.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8;
        }
        toolbarInclude.invalidateAll();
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

    /**
     * Sets bit 0x2 for the 0xa toolbar mask.
     */
    @Override
    public void setStatusViewModel(ToolbarViewModel statusViewModel) {
        this.statusModel = statusViewModel;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Sets bit 0x4 for the 0xc adapter mask.
     */
    @Override
    public void setDeviceListViewModel(HelpViewModel deviceListViewModel) {
        this.listModel = deviceListViewModel;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Bits: 0x1 toolbar field, 0x2 status model, 0x4 help model, 0x8 full rebind. They are read
     * and reset under the lock, so changes made during the pass are kept.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel statusViewModel = this.statusModel;
        HelpViewModel deviceListViewModel = this.listModel;
        HelpAndSupportAdapter adapter = null;

        // A null help model leaves the adapter null, and setListAdapter then receives null.
        if ((dirtyFlags & 0xcL) != 0) {

            if (deviceListViewModel != null) {
                adapter = deviceListViewModel.getAdapter();
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            toolbarInclude.setViewState(statusViewModel);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            BindingAdapters.setListAdapter(this.deviceList, adapter);
        }
        // Runs the toolbar's pending bindings after it has received the status model above.
        executeBindingsOn(toolbarInclude);
    }

}
