/*
 * Binds a paired product row to a PairedProductItemViewModel: six observable fields of the model
 * drive the title, the subtitle and four images, and two buttons forward taps to the model.
 * setDeviceModel and onFieldChange only set bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes all the bits at once and redraws just the views whose bits are set.
 * Each observable is re-registered in its own slot, 0 to 5, whenever its view is redrawn, so a new
 * model replaces the old model's listeners. Both click handlers read the model at tap time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.PairedProductItemViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of one paired product row: name, type and icons follow the device model; taps select it or open its details.
 */
public class ItemPairedProductListBinding extends DeviceBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.device_icon, 1);
        sViewsWithIds.put(R.id.device_button, 2);
        sViewsWithIds.put(R.id.device_layout, 3);
        sViewsWithIds.put(R.id.device_image_one, 4);
        sViewsWithIds.put(R.id.device_image_two, 5);
        sViewsWithIds.put(R.id.device_image_three, 6);
        sViewsWithIds.put(R.id.device_title, 7);
        sViewsWithIds.put(R.id.device_subtitle, 8);
        sViewsWithIds.put(R.id.device_status_one, 9);
        sViewsWithIds.put(R.id.device_status_two, 10);
        sViewsWithIds.put(R.id.device_action_button, 11);
        sViewsWithIds.put(R.id.device_container, 12);
        sViewsWithIds.put(R.id.device_badge, 13);
    }

    private final CardView mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * Bits: 0x1 means the model was replaced, 0x2 to 0x40 stand for observable slots 0 to 5, and
     * 0x80 means full invalidation. The initial -1 is overwritten by invalidateAll in the
     * constructor.
     */
    private long mDirtyFlags = -1L;

    public ItemPairedProductListBinding(DataBindingComponent bindingComponent, View root) {
        // 14 is the root plus the thirteen ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ItemPairedProductListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 6 local fields, one for each observable slot that onFieldChange and
        // updateRegistration use.
        super(bindingComponent, root, 6, (ImageView) bindings[1], (Button) bindings[2], (ConstraintLayout) bindings[3], (ImageView) bindings[4], (ImageView) bindings[5], (ImageView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (ImageView) bindings[9], (ImageView) bindings[10], (Button) bindings[11], (ConstraintLayout) bindings[12], (ImageView) bindings[13]);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The second argument is the source id that onClick switches on.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x80 still redraws everything, since every bind block's mask includes
            // it. It is also the only bit that attaches the click listeners.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 12 is the id that setDeviceModel also reports through notifyPropertyChanged.
        if (12 == variableId) {
            setDeviceModel((PairedProductItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDeviceModel(PairedProductItemViewModel deviceModel) {
        this.mDeviceModel = deviceModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value notifications, with field id 0, mark a view dirty.
        if (fieldId != 0) {
            return false;
        }
        // Slot n sets bit 0x2 shifted left by n: slot 0 gives 0x2 and slot 5 gives 0x40.
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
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
            case 5:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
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
            mDirtyFlags = 0;
        }
        PairedProductItemViewModel v_mDeviceModel = this.mDeviceModel;
        // Each mask is 0x80 plus 0x1 plus one slot bit. For example, a product name change sets
        // 0x2: 0x2 & 0x83 is nonzero, so the title redraws, while 0x2 & 0x85 is 0, so the subtitle
        // is skipped.
        if ((dirtyFlags & 0x83L) != 0) {
            // With no model, the slot is registered with null, which drops its previous listener,
            // and the title is set to null.
            androidx.databinding.ObservableField<String> observable = v_mDeviceModel != null ? v_mDeviceModel.getProductName() : null;
            updateRegistration(0, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceTitle, value);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mDeviceModel != null ? v_mDeviceModel.getTypeLabel() : null;
            updateRegistration(1, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceSubtitle, value);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            // Slots 2 to 5 hold Integer values that are passed to setImageResource as drawable
            // resource ids.
            androidx.databinding.ObservableField<Integer> observable = v_mDeviceModel != null ? v_mDeviceModel.getProductImage() : null;
            updateRegistration(2, observable);
            Integer value = observable != null ? observable.get() : null;
            // A null image id leaves the icon's current image in place instead of clearing it.
            if (value != null) {
                this.deviceIcon.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0x91L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_mDeviceModel != null ? v_mDeviceModel.getOutletIcon1() : null;
            updateRegistration(3, observable);
            Integer value = observable != null ? observable.get() : null;
            if (value != null) {
                this.deviceImageOne.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_mDeviceModel != null ? v_mDeviceModel.getOutletIcon2() : null;
            updateRegistration(4, observable);
            Integer value = observable != null ? observable.get() : null;
            if (value != null) {
                this.deviceImageTwo.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_mDeviceModel != null ? v_mDeviceModel.getOutletIcon3() : null;
            updateRegistration(5, observable);
            Integer value = observable != null ? observable.get() : null;
            if (value != null) {
                this.deviceImageThree.setImageResource(value);
            }
        }
        // Listeners are attached only on full invalidation. onClick reads mDeviceModel at tap
        // time, so replacing the model needs no re-attachment.
        if ((dirtyFlags & 0x80L) != 0) {
            this.deviceButton.setOnClickListener(mCallback1);
            this.deviceActionButton.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source id 1 comes from deviceButton and selects the product, and 2 comes from
        // deviceActionButton and opens the details. A null model makes either tap do nothing.
        switch (sourceId) {
            case 1: {
                PairedProductItemViewModel model = this.mDeviceModel;
                if (model != null) {
                    model.onSelect();
                }
                break;
            }
            case 2: {
                PairedProductItemViewModel model = this.mDeviceModel;
                if (model != null) {
                    model.onDetails();
                }
                break;
            }
        }
    }
}
