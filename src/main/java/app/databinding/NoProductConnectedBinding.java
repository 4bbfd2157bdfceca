/*
 * Binds a screen made of a confirm button, an image, a title and an included toolbar_with_setting
 * layout held as footerInclude. setDeviceModel stores a ToolbarViewModel that the next pass
 * forwards to footerInclude. setModeModel stores a NoProductViewModel that is read only when the
 * confirm button is clicked. No observable is read from either model, so the single observed local
 * field is footerInclude itself. Each pass ends by running footerInclude's own bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.NoProductViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Dirty bits: 0x1 footerInclude changed, 0x2 deviceModel set, 0x4 modeModel replaced, 0x8 full rebind.
 */
public class NoProductConnectedBinding extends FragmentNoProductConnectedBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mRootLayout;
    /**
     * The only click listener, with source id 1; attached to confirmButton on a full rebind.
     */
    @Nullable
    private final View.OnClickListener mRightActionClickListener;
    private long mDirtyFlags;

    static {
        // 5 slots: the root at 0, confirmButton at 1, footerInclude at 2, and the image and title,
        // located by id, at 3 and 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"toolbar_with_setting"},
                new int[]{2}, new int[]{R.layout.toolbar_with_setting});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.no_product_connected_image, 3);
        sViewsWithIds.put(R.id.no_product_connected_title, 4);
    }

    public NoProductConnectedBinding(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private NoProductConnectedBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // 1 observed local field: the footerInclude as 0.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[1]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (GridBinding) bindings[2]
        );
        mDirtyFlags = -1L;
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);

        this.confirmButton.setTag(null);
        setContainedBinding(this.footerInclude);
        setRootTag(root);
        // listeners
        mRightActionClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies in both masks tested by executeBindings (0xa and 0x8), so the next pass
                // pushes the device model and attaches the listener.
                mDirtyFlags = 0x8L;
        }
        // footerInclude keeps its own dirty state and has to be invalidated on its own.
        footerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 is the deviceModel id and 12 the modeModel id, matching the ids each setter passes to
        // notifyPropertyChanged.
        if (11 == variableId) {
            setDeviceModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setModeModel((NoProductViewModel) variable);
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
        if (footerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((GridBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(GridBinding footerInclude, int fieldId) {
        // fieldId 0 stands for a change to the included binding as a whole; other field ids are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // modeModel
        NoProductViewModel modeModel = this.modeModel;
        // modeModel != null
        boolean modeModelJavaLangObjectNull = false;



        modeModelJavaLangObjectNull = (modeModel) != (null);
        if (modeModelJavaLangObjectNull) {
            modeModel.show();
        }
    }
    @Override
    public void setDeviceModel(@Nullable ToolbarViewModel DeviceModel) {
        this.deviceModel = DeviceModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setModeModel(@Nullable NoProductViewModel ModeModel) {
        this.modeModel = ModeModel;
        synchronized(this) {
            // Bit 0x4 falls in no mask of executeBindings, because the model is read only at click
            // time; the requested rebind still runs footerInclude's bindings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset under one lock so that bits set during this pass
            // trigger a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // deviceModel
        ToolbarViewModel deviceModel = this.deviceModel;




        // 0xa = 0x2 | 0x8: deviceModel set or full rebind; setting the model before
        // executeBindingsOn lets footerInclude bind it in this same pass.
        if ((dirtyFlags & 0xaL) != 0) {
            this.footerInclude.setViewModel(deviceModel);
        }
        // The listener is final, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.confirmButton.setOnClickListener(mRightActionClickListener);
        }
        // Called on every pass whatever the mask, so a pass triggered only by a footerInclude
        // change (0x1) still reaches its own bindings.
        executeBindingsOn(footerInclude);
    }
}
