/*
 * Binds a screen made of a RecyclerView and an included toolbar_with_back layout, which is held as
 * a nested ToolbarWithBackBinding. executeBindings passes device info from the
 * DeviceStateViewModel into the list through BindingAdapters.setListAdapter. It then hands the
 * ToolbarViewModel to the toolbar with setViewState and runs the toolbar's own pending bindings.
 * Pending-state checks and invalidation both reach into the nested binding, so the two rebind
 * together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.chart.BindingAdapters;
import app.viewmodel2.DeviceStateViewModel;
import app.viewmodel2.ToolbarViewModel;
import uk.co.mirashowers.R;

public class RecyclerToolbarBinding extends ListBinding {

    private static final ViewDataBinding.IncludedLayouts TOOLBAR_INCLUDE = new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray VIEW_ID_MAP = null;

    static {
        // The root in slot 0 holds one include of toolbar_with_back, and its binding goes in slot
        // 2 of the three-slot array.
        TOOLBAR_INCLUDE.setIncludes(0, new String[]{"toolbar_with_back"},
                new int[]{2}, new int[]{R.layout.toolbar_with_back});
    }

    // -1 keeps everything dirty until the first bind.
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    public RecyclerToolbarBinding(@NonNull DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
                TOOLBAR_INCLUDE, VIEW_ID_MAP));
    }

    private RecyclerToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        super(bindingComponent, root, 1, (RecyclerView) bindings[1],
                (ToolbarWithBackBinding) bindings[2]);
        this.rootLayout = ((ConstraintLayout) bindings[0]);
        this.rootLayout.setTag((Object) null);
        this.listView.setTag((Object) null);
        // Registers the include as a child of this binding, so the two are treated as one unit.
        this.setContainedBinding(this.listHeader);
        this.setRootTag(root);
        this.invalidateAll();
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding viewModel, int fieldId)
    {
        // Field id 0 means the whole included binding changed; any other field id returns false
        // and schedules nothing.
        if (fieldId == 0)
        {
            synchronized (this)
            {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (mDirtyFlags != 0)
            {
                return true;
            }
        }
        // Pending work in the include also counts, so a change that touches only the toolbar still
        // reports pending here.
        if (this.listHeader.hasPendingBindings())
        {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            // Bit 0x8 marks a full rebind; the include keeps its own flags, so it is invalidated
            // separately just below.
            mDirtyFlags = 0x8L;
        }
        this.listHeader.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observables, int fieldId)
    {
        switch (localFieldId)
        {
            case 0:
                return onChangeToolbar((ToolbarWithBackBinding) observables, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        ToolbarViewModel bodyModel = this.mListViewModel;
        DeviceStateViewModel headerModel = this.mDeviceStateViewModel;

        // Mask 0xc contains bit 0x8, so the adapter is set on the first bind and after each
        // invalidateAll; when no header model is set, null is passed as the device info.
        if ((dirtyFlags & 0xcL) != 0) {
            if (headerModel != null) {
                headerModel.getDeviceInfo();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            BindingAdapters.setListAdapter(this.listView,
                    headerModel != null ? headerModel.getDeviceInfo() : null);
        }
        // 0xa = 0x8 (full rebind) | 0x2. Pushes mListViewModel into the toolbar.
        if ((dirtyFlags & 0xaL) != 0) {
            // The toolbar's model is set before executeBindingsOn below, so the include binds the
            // new value in this same pass.
            this.listHeader.setViewState(bodyModel);
        }

        ViewDataBinding.executeBindingsOn(this.listHeader);
    }

}
