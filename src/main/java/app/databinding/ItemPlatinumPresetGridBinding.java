/*
 * Binds one preset tile to a DetailViewModel, set through setFirst, and also stores a
 * PlatinumWarmUpListener through setSecond. The setters and onFieldChange only set bits in
 * mDirtyFlags and request a rebind. executeBindings takes the bits, and if a relevant bit is set
 * and a view model exists, it re-registers the model's name and empty-state observables in slots 0
 * and 1. It then writes the name into firstLabel and shows or hides actionButton and sixthButton
 * together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.detail.DetailViewModel;
import app.platinum.callback.PlatinumWarmUpListener;
import uk.co.mirashowers.R;

/**
 * Binding of one preset tile of a Wi-Fi product.
 */
public class ItemPlatinumPresetGridBinding extends ItemPlatinumPresetGridBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrier, 1);
        sViewsWithIds.put(R.id.action_button, 2);
        sViewsWithIds.put(R.id.root_panel, 3);
        sViewsWithIds.put(R.id.first_icon, 4);
        sViewsWithIds.put(R.id.second_icon, 5);
        sViewsWithIds.put(R.id.third_icon, 6);
        sViewsWithIds.put(R.id.first_label, 7);
        sViewsWithIds.put(R.id.second_label, 8);
        sViewsWithIds.put(R.id.fourth_icon, 9);
        sViewsWithIds.put(R.id.fifth_icon, 10);
        sViewsWithIds.put(R.id.third_label, 11);
        sViewsWithIds.put(R.id.first_panel, 12);
        sViewsWithIds.put(R.id.fourth_label, 13);
        sViewsWithIds.put(R.id.fifth_label, 14);
        sViewsWithIds.put(R.id.sixth_button, 15);
        sViewsWithIds.put(R.id.second_panel, 16);
        // Slot numbers index the array that mapBindings fills, with slot 0 being the card root.
        sViewsWithIds.put(R.id.divider, 17);
    }

    private final CardView mboundView0;
    /**
     * Bits: 0x1 for second, 0x2 for first, 0x4 for full invalidation, 0x8 when the name changed
     * and 0x10 when the empty state changed.
     */
    private long mDirtyFlags = -1L;

    public ItemPlatinumPresetGridBinding(DataBindingComponent bindingComponent, View root) {
        // 18 is the root plus the seventeen ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private ItemPlatinumPresetGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 2 local fields, for the name and empty-state observables. Slot 2 reaches the
        // base's first Button argument and so becomes actionButton, and slot 15 becomes
        // sixthButton.
        super(bindingComponent, root, 2, (Barrier) bindings[1], (Button) bindings[2], (ConstraintLayout) bindings[3], (AppCompatImageView) bindings[4], (AppCompatImageView) bindings[5], (ImageView) bindings[6], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[8], (AppCompatImageView) bindings[9], (AppCompatImageView) bindings[10], (AppCompatTextView) bindings[11], (ConstraintLayout) bindings[12], (AppCompatTextView) bindings[13], (AppCompatTextView) bindings[14], (Button) bindings[15], (ConstraintLayout) bindings[16], (View) bindings[17]);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // 12 and 13 match the ids that setSecond and setFirst report through
        // notifyPropertyChanged.
        if (12 == variableId) {
            setSecond((PlatinumWarmUpListener) variable);
        } else if (13 == variableId) {
            setFirst((DetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSecond(PlatinumWarmUpListener second) {
        this.mSecond = second;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setFirst(DetailViewModel first) {
        this.mFirst = first;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        // Field 0 is the preset's name, field 1 its empty state.
        synchronized (this) {
            // Any slot other than 0 sets 0x10. Only slots 0 and 1 are registered, so that is the
            // empty-state slot.
            mDirtyFlags |= localFieldId == 0 ? 0x8L : 0x10L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The mask below, 0x1E, covers 0x2, 0x4, 0x8 and 0x10 but not 0x1. With mFirst null,
        // nothing is written and the previous registrations stay in place.
        PlatinumWarmUpListener v_mSecond = this.mSecond;
        DetailViewModel v_mFirst = this.mFirst;
        // The tile shows the preset's name, and its run and edit buttons only when it holds a preset.
        if ((dirtyFlags & 0x1EL) != 0 && v_mFirst != null) {
            // Registering again on each pass moves the listeners to the current model's
            // observables.
            updateRegistration(0, v_mFirst.getName());
            updateRegistration(1, v_mFirst.isEmpty());
            // getName().get() is read directly, so a null name clears the label.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstLabel, v_mFirst.getName().get());
            // Boolean.TRUE.equals treats null like false: true gives GONE for both buttons, and
            // false or null gives VISIBLE.
            int buttons = Boolean.TRUE.equals(v_mFirst.isEmpty().get()) ? View.GONE : View.VISIBLE;
            this.actionButton.setVisibility(buttons);
            this.sixthButton.setVisibility(buttons);
        }
    }
}
