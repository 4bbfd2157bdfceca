/*
 * Inflates the smart home setup result layout into the ConfirmBarBinding fields and keeps its
 * texts, image and confirm label in step with a WifiProvisioningViewModel. It also hands a
 * ToolbarViewModel to the included toolbar binding. Model setters and changes in four observed
 * fields set bits in mDirtyFlags and request a rebind. executeBindings clears those bits and
 * updates only the views whose masks match. Both buttons report through ClickListener callbacks
 * into onClick, which calls the timer model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.ToolbarViewModel;
import app.viewmodel2.WifiProvisioningViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the smart home setup result: texts and image follow the timer model and the button routes on.
 */
public class FragmentSmartHomeSetupFailBinding extends ConfirmBarBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Eight slots: slot 0 is the root layout and slot 2 receives the included
        // toolbar_with_back binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {2}, new int[] {R.layout.toolbar_with_back});
        // Maps view ids to slots 1 and 3 to 7, skipping slot 2 because the include fills it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root_layout, 1);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.icon_image, 4);
        sViewsWithIds.put(R.id.value_text, 5);
        sViewsWithIds.put(R.id.cancel_button, 6);
        sViewsWithIds.put(R.id.confirm_button, 7);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * All bits start set, and the constructor's invalidateAll narrows them to 0x40, the bit shared
     * by every mask in executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FragmentSmartHomeSetupFailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentSmartHomeSetupFailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 5 covers registration ids 0 to 4; ids 1 to 4 are used.
        super(bindingComponent, root, 5, (ConstraintLayout) bindings[1], (ToolbarWithBackBinding) bindings[2], (TextView) bindings[3], (ImageView) bindings[4], (TextView) bindings[5], (Button) bindings[6], (Button) bindings[7]);
        setContainedBinding(this.headerInclude);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Callback 1 belongs to the confirm button and callback 2 to the cancel button, and these
        // numbers come back as sourceId.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all pending bits with the full-refresh bit 0x40, so the next pass updates
            // every view and reattaches the listeners.
            mDirtyFlags = 0x40L;
        }
        headerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the included toolbar alone is enough to report true.
        if (headerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 sets the device model and id 12 the timer model. Any other id returns false and
        // nothing is stored.
        if (11 == variableId) {
            setDeviceModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setTimerModel((WifiProvisioningViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDeviceModel(ToolbarViewModel deviceModel) {
        this.deviceModel = deviceModel;
        synchronized (this) {
            // Bit 0x1 matches only mask 0x41, so the include alone is re-bound.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setTimerModel(WifiProvisioningViewModel timerModel) {
        this.timerModel = timerModel;
        synchronized (this) {
            // Bit 0x2 sits in all four timer masks, so a new model refreshes the headline, detail,
            // image and button text and moves each listener to its fields.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        // Local ids 1 to 4 map to bits 0x4, 0x8, 0x10 and 0x20. None of these collides with the
        // full-refresh bit 0x40.
        switch (localFieldId) {
            case 1:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 2:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 3:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case 4:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock keeps a change that lands during binding for the next pass.
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_deviceModel = this.deviceModel;
        WifiProvisioningViewModel v_timerModel = this.timerModel;
        if ((dirtyFlags & 0x41L) != 0) {
            this.headerInclude.setViewState(v_deviceModel);
        }
        // Example: the headline changes, onFieldChange(1) sets 0x4, and 0x4 & 0x46 is non-zero.
        // Only the title is rewritten, because 0x4 matches none of the other masks.
        if ((dirtyFlags & 0x46L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_timerModel != null ? v_timerModel.getHeadline() : null;
            updateRegistration(1, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, value);
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            androidx.databinding.ObservableField<String> observable = v_timerModel != null ? v_timerModel.getDetailText() : null;
            updateRegistration(2, observable);
            String value = observable != null ? observable.get() : null;
            // The detail text goes to valueText. A null model or field passes null through.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, value);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_timerModel != null ? v_timerModel.getImageResId() : null;
            updateRegistration(3, observable);
            Integer value = observable != null ? observable.get() : null;
            // A null id keeps whatever image is already shown.
            if (value != null) {
                this.iconImage.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0x62L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_timerModel != null ? v_timerModel.getPrimaryButtonText() : null;
            updateRegistration(4, observable);
            String value = observable != null ? observable.get() : null;
            // Only the confirm button's text is bound; the cancel button keeps the text it was
            // inflated with.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmButton, value);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Click listeners are set only on a full refresh, because the callbacks are fixed at
            // construction.
            this.confirmButton.setOnClickListener(mCallback1);
            this.cancelButton.setOnClickListener(mCallback2);
        }
        executeBindingsOn(this.headerInclude);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // Taps are ignored while no timer model is set.
                WifiProvisioningViewModel model = this.timerModel;
                if (model != null) {
                    model.routeResult();
                }
                break;
            }
            case 2: {
                WifiProvisioningViewModel model = this.timerModel;
                if (model != null) {
                    model.notifyDone();
                }
                break;
            }
        }
    }
}
