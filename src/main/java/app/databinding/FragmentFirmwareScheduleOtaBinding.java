/*
 * A toolbar model and a schedule manager feed the firmware schedule screen. The toolbar model is
 * pushed into the included toolbar binding when it changes or on a full rebind. The manager is not
 * read during binding at all, only when the switch or the save button is clicked. Setters just set
 * dirty bits and request a rebind, and executeBindings copies and clears those bits under the lock
 * before acting on them.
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
import app.viewmodel2.FirmwareScheduleOtaViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the firmware schedule screen: the toolbar follows model, the switch and save button reach the manager.
 */
public class FragmentFirmwareScheduleOtaBinding extends FragmentFirmwareScheduleOtaBindingBase implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Seventeen slots, matching mapBindings below. Slot 0 is the root and the included toolbar
        // goes to slot 10, which is why the id map skips 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {10}, new int[] {R.layout.toolbar_with_back});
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
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * Bits: 0x1 toolbar model, 0x2 manager, 0x4 full rebind. The all-ones start value is replaced
     * by 0x4 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentFirmwareScheduleOtaBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private FragmentFirmwareScheduleOtaBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 is passed, but no observable is registered in this class, so
        // onFieldChange has nothing to track.
        super(bindingComponent, root, 1, (SwitchCompat) bindings[1], (ConstraintLayout) bindings[2], (View) bindings[3], (View) bindings[4], (View) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (ToolbarWithBackBinding) bindings[10], (Button) bindings[11], (Button) bindings[12], (TextView) bindings[13], (AppCompatRadioButton) bindings[14], (AppCompatRadioButton) bindings[15], (Button) bindings[16]);
        setContainedBinding(this.screen);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        // First full pass; it attaches both click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // The included toolbar binding tracks its own flags and is invalidated on its own.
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
        if (screen.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 goes to setModel and 12 to setManager; other ids return false, and a value of the
        // wrong type throws at the cast.
        if (11 == variableId) {
            setModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setManager((FirmwareScheduleOtaViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(ToolbarViewModel model) {
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setManager(FirmwareScheduleOtaViewModel manager) {
        this.mManager = manager;
        synchronized (this) {
            // No mask in executeBindings tests 0x2, so a new manager changes no view; it takes
            // effect at the next click, when onClick reads mManager.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every notification is reported as unhandled.
        if (fieldId != 0) {
            return false;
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
        ToolbarViewModel v_mModel = this.mModel;
        FirmwareScheduleOtaViewModel v_mManager = this.mManager;
        // 0x5 is 0x1 | 0x4: a new toolbar model or a full rebind pushes the model, possibly null,
        // into the toolbar.
        if ((dirtyFlags & 0x5L) != 0) {
            this.screen.setViewState(v_mModel);
        }
        // Listeners are set on full rebinds only and resolve the manager when clicked.
        if ((dirtyFlags & 0x4L) != 0) {
            this.buttonSwitch.setOnClickListener(mCallback1);
            this.pairButton.setOnClickListener(mCallback2);
        }
        // Lets the toolbar run its pending bindings after receiving the model.
        executeBindingsOn(this.screen);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source 1 is the switch and 2 the save button; with no manager set, a click does nothing.
        switch (sourceId) {
            case 1: {
                FirmwareScheduleOtaViewModel model = this.mManager;
                if (model != null) {
                    model.toggleAutoUpdate();
                }
                break;
            }
            case 2: {
                FirmwareScheduleOtaViewModel model = this.mManager;
                if (model != null) {
                    model.onSaveClick();
                }
                break;
            }
        }
    }
}
