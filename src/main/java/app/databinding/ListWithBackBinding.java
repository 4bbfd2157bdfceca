/*
 * Shows a RecyclerView whose adapter comes from an ErrorLogViewModel, and swaps in an empty-state
 * text when the model's emptyFlag is true. It also passes a ToolbarViewModel to the included back
 * toolbar held as headerInclude. The setters store their model, set a dirty bit and request a
 * rebind, and emptyFlag is registered as local field 0, so its changes set bit 0x1.
 * executeBindings fetches the adapter only when the model is replaced or on a full rebind, and
 * reads emptyFlag under a wider mask. It then applies visibilities, the adapter and the header
 * state before running headerInclude's own bindings.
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

import app.adapters.ErrorHistoryAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.ErrorLogViewModel;
import app.viewmodel2.ToolbarViewModel;
import uk.co.mirashowers.R;

/**
 * Dirty bits: 0x1 emptyFlag changed, 0x2 headerInclude changed, 0x4 deviceModel set, 0x8 roomModel
 * replaced, 0x10 full rebind.
 */
public class ListWithBackBinding extends RecyclerListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mRootLayout;
    private long mDirtyFlags;

    /**
     * Slot 3, held here rather than in the superclass, so only this binding sets its visibility.
     */
    @NonNull
    private final TextView mEmptyText;

    static {
        // 5 slots with the headerInclude in slot 4. No view is found by id alone, so sViewsWithIds is
        // null.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"toolbar_with_back"},
                new int[]{4}, new int[]{R.layout.toolbar_with_back});
        sViewsWithIds = null;
    }

    public ListWithBackBinding(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ListWithBackBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // 2 observed local fields: emptyFlag as 0 and headerInclude as 1.
        super(bindingComponent, root, 2
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (ToolbarWithBackBinding) bindings[4]
                , (android.view.View) bindings[1]
        );
        mDirtyFlags = -1L;
        this.listView.setTag(null);
        setContainedBinding(this.headerInclude);
        this.emptyView.setTag(null);
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);

        this.mEmptyText = (android.widget.TextView) bindings[3];
        this.mEmptyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies in every mask tested in executeBindings (0x19, 0x18, 0x14), so the
                // next pass recomputes all values.
                mDirtyFlags = 0x10L;
        }
        headerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 is the deviceModel id and 12 the roomModel id, matching the ids each setter passes to
        // notifyPropertyChanged.
        if (11 == variableId) {
            setDeviceModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setRoomModel((ErrorLogViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRoomModelEmptyFlag((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRoomModelEmptyFlag(androidx.databinding.ObservableField<java.lang.Boolean> roomModelEmptyFlag, int fieldId) {
        // fieldId 0 stands for a change to the observable as a whole; other field ids return false
        // and leave the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarWithBackBinding headerInclude, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setDeviceModel(@Nullable ToolbarViewModel DeviceModel) {
        this.deviceModel = DeviceModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setRoomModel(@Nullable ErrorLogViewModel RoomModel) {
        this.roomModel = RoomModel;
        synchronized(this) {
            // 0x8 falls in both 0x19 and 0x18, so a new model refreshes the adapter as well as the
            // empty-state visibilities.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        ErrorHistoryAdapter roomModelExporter = null;
        int roomModelEmptyFlagGone = 0;
        int roomModelEmptyFlagVisible = 0;
        boolean roomModelEmptyFlagGet = false;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // deviceModel
        ToolbarViewModel deviceModel = this.deviceModel;
        // roomModel
        ErrorLogViewModel roomModel = this.roomModel;

        // 0x19 = 0x1 | 0x8 | 0x10: emptyFlag changed, roomModel replaced, or full rebind.
        if ((dirtyFlags & 0x19L) != 0) {

            // 0x18 = 0x8 | 0x10, so a change to emptyFlag alone does not fetch the adapter again;
            // a null model leaves roomModelExporter null.
            if((dirtyFlags & 0x18L) != 0) {

                        if (roomModel != null) {
                            // read roomModel.exporter
                            roomModelExporter = roomModel.getExporter();
                        }
            }
            androidx.databinding.ObservableField<java.lang.Boolean> roomModelEmptyFlag = null;

                if (roomModel != null) {
                    // read roomModel.emptyFlag
                    roomModelEmptyFlag = roomModel.getEmptyFlag();
                }
                // Points local field 0 at the current emptyFlag observable, or drops the
                // registration when it is null.
                updateRegistration(0, roomModelEmptyFlag);

                // read androidx.databinding.ViewDataBinding.safeUnbox(roomModel.emptyFlag.get())
                roomModelEmptyFlagGet = androidx.databinding.ViewDataBinding.safeUnbox(roomModelEmptyFlag != null ? roomModelEmptyFlag.get() : null);
            if((dirtyFlags & 0x19L) != 0) {
                if(roomModelEmptyFlagGet) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }
                // Example: emptyFlag false, or a null model or value that safeUnbox turns into
                // false, gives VISIBLE for the list and emptyView and GONE for mEmptyText.
                roomModelEmptyFlagGone = (roomModelEmptyFlagGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                roomModelEmptyFlagVisible = (roomModelEmptyFlagGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // When emptyFlag is true, listView and emptyView are hidden and mEmptyText is shown; the
        // two sides always get opposite values.
        if ((dirtyFlags & 0x19L) != 0) {
            this.listView.setVisibility(roomModelEmptyFlagGone);
            this.emptyView.setVisibility(roomModelEmptyFlagGone);
            this.mEmptyText.setVisibility(roomModelEmptyFlagVisible);
        }
        // Applied under the same 0x18 mask that fetched it, so a null model passes a null adapter
        // to BindingAdapters.setAdapter.
        if ((dirtyFlags & 0x18L) != 0) {
            BindingAdapters.setAdapter(this.listView, roomModelExporter);
        }
        // 0x14 = 0x4 | 0x10: deviceModel set or full rebind; the state is pushed before
        // executeBindingsOn so headerInclude binds it in this pass.
        if ((dirtyFlags & 0x14L) != 0) {
            this.headerInclude.setViewState(deviceModel);
        }
        // Runs the headerInclude's own pending bindings in this same pass.
        executeBindingsOn(headerInclude);
    }
}
