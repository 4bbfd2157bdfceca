/*
 * Binds a firmware update schedule screen to a PlatinumFirmwareScheduleOtaViewModel, held in
 * mManager, and binds the included toolbar to a ToolbarViewModel, held in mModel. Four observables
 * from the controller drive the switch, the message text and the two radio buttons. Each
 * observable is registered in a local field slot, so a change sets a dirty bit and requests a
 * rebind. Five click callbacks go through onClick to the controller: save, start the update,
 * toggle the check, and choose option 1 or 2. Click listeners are attached only on the full pass
 * that the constructor starts with invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.controller.PlatinumFirmwareScheduleOtaViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the firmware schedule screen of a Wi-Fi product: the switch and choices follow the controller and set it, and the button saves.
 */
public class FragmentPlatinumFirmwareScheduleOtaBinding extends SettingsVariantBinding implements ClickListener.ClickHandler {

    /**
     * Slot 0 includes toolbar_with_back, bound into slot 10 of the 17-slot array; the other slots
     * are plain views found by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {10}, new int[] {R.layout.toolbar_with_back});
        // Each id here maps to a slot that the private constructor casts to the superclass's view
        // type, so the two lists must stay aligned.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_switch, 1);
        sViewsWithIds.put(R.id.card_view, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.divider1, 4);
        sViewsWithIds.put(R.id.divider2, 5);
        sViewsWithIds.put(R.id.label, 6);
        sViewsWithIds.put(R.id.message_text, 7);
        sViewsWithIds.put(R.id.menu_selection, 8);
        sViewsWithIds.put(R.id.model_text, 9);
        sViewsWithIds.put(R.id.pair_button, 11);
        sViewsWithIds.put(R.id.parent_view, 12);
        sViewsWithIds.put(R.id.payment_type, 13);
        sViewsWithIds.put(R.id.price1, 14);
        sViewsWithIds.put(R.id.price2, 15);
        sViewsWithIds.put(R.id.view_fill, 16);
    }

    private final ConstraintLayout mboundView0;
    /**
     * Source ids 1 to 5 are paired in executeBindings with pairButton, viewFill, buttonSwitch,
     * price1 and price2, and onClick dispatches on the same ids.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    /**
     * Bits: 0x1 toolbar model, 0x2 controller, 0x40 check observable (slot 0), 0x4 header text
     * (slot 1), 0x8 immediate choice (slot 2), 0x10 delayed choice (slot 3), and 0x20 full rebind.
     * Starting at -1 marks everything dirty.
     */
    private long mDirtyFlags = -1L;

    public FragmentPlatinumFirmwareScheduleOtaBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private FragmentPlatinumFirmwareScheduleOtaBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local field slots hold the four observable registrations, numbered 0 to 3 as in
        // onFieldChange.
        super(bindingComponent, root, 4, (SwitchCompat) bindings[1], (ConstraintLayout) bindings[2], (View) bindings[3], (View) bindings[4], (View) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (ToolbarWithBackBinding) bindings[10], (Button) bindings[11], (Button) bindings[12], (TextView) bindings[13], (AppCompatRadioButton) bindings[14], (AppCompatRadioButton) bindings[15], (Button) bindings[16]);
        // The included toolbar is referenced here as screen. Tying it in makes it follow this
        // binding's lifecycle and rebinds.
        setContainedBinding(this.screen);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        mCallback4 = new ClickListener(this, 4);
        mCallback5 = new ClickListener(this, 5);
        // Must run so that the first pass carries 0x20 and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 alone is enough, since every mask in executeBindings includes it.
            mDirtyFlags = 0x20L;
        }
        // The toolbar keeps its own flags, so it is invalidated separately.
        screen.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending bindings in the included toolbar count as pending here too.
        if (screen.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 11 sets the toolbar model and 12 the controller; any other id returns false.
        if (11 == variableId) {
            setState((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setController((PlatinumFirmwareScheduleOtaViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setState(ToolbarViewModel model) {
        this.mModel = model;
        synchronized (this) {
            // Only the toolbar branch (mask 0x21) runs as a result of this bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setController(PlatinumFirmwareScheduleOtaViewModel manager) {
        this.mManager = manager;
        synchronized (this) {
            // 0x2 is in all four controller masks. A new controller therefore rereads each
            // observable and moves every registration to it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object notifications (field id 0) mark anything dirty.
        if (fieldId != 0) {
            return false;
        }
        switch (localFieldId) {
            // Slot 0 gets 0x40 rather than 0x1, because 0x1, 0x2 and 0x20 are already taken by the
            // two variables and the full-rebind bit. Slots 1 to 3 use 0x4, 0x8 and 0x10.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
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
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so changes that arrive during the pass
            // schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_mModel = this.mModel;
        PlatinumFirmwareScheduleOtaViewModel v_mManager = this.mManager;
        if ((dirtyFlags & 0x21L) != 0) {
            this.screen.setViewState(v_mModel);
        }
        // 0x62 is check observable (0x40) | full (0x20) | controller (0x2). Example: if only the
        // check value flips, flags are 0x40, so this is the only branch that runs apart from the
        // final toolbar pass.
        if ((dirtyFlags & 0x62L) != 0) {
            androidx.databinding.ObservableBoolean observable = v_mManager != null ? v_mManager.getCheckOTALiveData() : null;
            // Moves the slot 0 listener to the current observable, or drops it when the controller
            // is null.
            updateRegistration(0, observable);
            // A null controller or observable reads as false, so the switch shows unchecked.
            boolean value = observable != null && observable.get();
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.buttonSwitch, value);
        }
        if ((dirtyFlags & 0x26L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mManager != null ? v_mManager.getHeaderFirmwareAvailableTextLiveData() : null;
            updateRegistration(1, observable);
            String value = observable != null ? observable.get() : null;
            // The message text is set from the header observable; null sets empty text through the
            // adapter.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, value);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            androidx.databinding.ObservableBoolean observable = v_mManager != null ? v_mManager.getImmediateSelectionLiveData() : null;
            updateRegistration(2, observable);
            boolean value = observable != null && observable.get();
            // Each radio button follows its own observable; this binding does not link their
            // checked states.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.price1, value);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            androidx.databinding.ObservableBoolean observable = v_mManager != null ? v_mManager.getDelayedSelectionLiveData() : null;
            updateRegistration(3, observable);
            boolean value = observable != null && observable.get();
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.price2, value);
        }
        // Listeners are attached once, on the full pass. They read mManager at click time, so
        // replacing the controller needs no reattachment.
        if ((dirtyFlags & 0x20L) != 0) {
            this.pairButton.setOnClickListener(mCallback1);
            this.viewFill.setOnClickListener(mCallback2);
            this.buttonSwitch.setOnClickListener(mCallback3);
            this.price1.setOnClickListener(mCallback4);
            this.price2.setOnClickListener(mCallback5);
        }
        // The toolbar's own pending bindings run last, within the same pass.
        executeBindingsOn(this.screen);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // Each case reads the controller at click time; with none set, the click is
                // ignored.
                PlatinumFirmwareScheduleOtaViewModel model = this.mManager;
                if (model != null) {
                    model.saveSchedule();
                }
                break;
            }
            case 2: {
                PlatinumFirmwareScheduleOtaViewModel model = this.mManager;
                if (model != null) {
                    model.initiateOTA();
                }
                break;
            }
            case 3: {
                PlatinumFirmwareScheduleOtaViewModel model = this.mManager;
                if (model != null) {
                    model.checkOTA();
                }
                break;
            }
            case 4: {
                PlatinumFirmwareScheduleOtaViewModel model = this.mManager;
                if (model != null) {
                    // price1 passes 1 and price2 passes 2 to setSelection.
                    model.setSelection(1);
                }
                break;
            }
            case 5: {
                PlatinumFirmwareScheduleOtaViewModel model = this.mManager;
                if (model != null) {
                    model.setSelection(2);
                }
                break;
            }
        }
    }
}
