/*
 * Binds a list screen: it shows the adapter from a LicensesViewModel in a RecyclerView and passes
 * a ToolbarViewModel to an included toolbar_with_back footer. Setters set dirty bits and request a
 * rebind, and executeBindings applies only the parts whose bits are set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OpenSourceListAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.LicensesViewModel;
import app.viewmodel2.ToolbarViewModel;

public class ListScreenBinding extends DeviceListBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;

    static {
        // There are three slots: the root at 0, the list view at 1 and the included toolbar at 2.
        // viewIdMap is null because no other views need lookup by id.
        includedLayouts =
                new ViewDataBinding.IncludedLayouts(3);
        includedLayouts.setIncludes(
                0,
                new String[]{"toolbar_with_back"},
                new int[]{2},
                new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        viewIdMap = null;
    }

    // views
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public ListScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }

    private ListScreenBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // 1 is the number of observable slots, matching the single case in onFieldChange.
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[1]
                , (ToolbarWithBackBinding) bindings[2]
        );
        // Clears the layout tag that mapBindings used to locate the list view.
        this.listView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(footer);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setUiState((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setListState((LicensesViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone matches both masks in executeBindings (0xc and 0xa), so the first pass
            // sets both the adapter and the footer state.
            dirtyFlags = 0x8L;
        }
        footer.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId
    ) {
        // Slot 0 maps to bit 0x1, which only forces a pass; the footer is rebound by
        // executeBindingsOn on every pass.
        switch (localFieldId) {
            case 0:
                return onChangeListState((ToolbarWithBackBinding) object
                        , fieldId);
        }
        return false;
    }

    private boolean onChangeListState(ToolbarWithBackBinding ListState, int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setUiState(ToolbarViewModel uiState) {
        this.uiModel = uiState;
        synchronized (this) {
            // Bit 0x2 matters only to the footer mask 0xa.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setListState(LicensesViewModel listState) {
        this.listModel = listState;
        synchronized (this) {
            // Bit 0x4 matters only to the adapter mask 0xc.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarViewModel uiState = uiModel;
        LicensesViewModel listState = listModel;
        OpenSourceListAdapter listStateLicenseAdapter = null;

        // With a null list model the adapter stays null, and null is what setAdapter then
        // receives.
        if ((dirtyFlags & 0xcL) != 0) {


            if (listState != null) {
                // read listState.licenseAdapter
                listStateLicenseAdapter = listState.getLicenseAdapter();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            BindingAdapters.setAdapter(this.listView, listStateLicenseAdapter);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.footer.setViewState(uiState);
        }
        // Runs the footer's own pending bindings on every pass.
        ViewDataBinding.executeBindingsOn(this.footer);
    }
}
