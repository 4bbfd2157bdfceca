/*
 * Binds a Wi-Fi password form to a WifiSetupViewModel held in mInput. The header text follows the
 * model's SSID field, typing in the input field is forwarded to onPasswordTextChanged, the forgot
 * view is enabled only while the password is valid, and three views call model methods when
 * clicked. Setters and observable changes set bits in mDirtyFlags and request a rebind.
 * executeBindings then snapshots those bits and updates only the views whose mask matches: 0x1 new
 * model, 0x2 SSID changed, 0x4 validity changed, 0x8 full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.input.WifiSetupViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the Wi-Fi password screen of a Wi-Fi product: network name, password and button follow the input view model.
 */
public class FragmentPlatinumWifiPasswordBinding extends InputFormBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 10 of the 11-entry bindings array are found by id; slot 0 is the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.bottom_filling, 2);
        sViewsWithIds.put(R.id.bottom_filling2, 3);
        sViewsWithIds.put(R.id.input_field, 4);
        sViewsWithIds.put(R.id.checkbox, 5);
        sViewsWithIds.put(R.id.filling3, 6);
        sViewsWithIds.put(R.id.forgot_view, 7);
        sViewsWithIds.put(R.id.header_text, 8);
        sViewsWithIds.put(R.id.eye_icon, 9);
        sViewsWithIds.put(R.id.message, 10);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private long mDirtyFlags = -1L;

    public FragmentPlatinumWifiPasswordBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragmentPlatinumWifiPasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count 2 covers registration 0 (SSID field) and registration 1 (password
        // validity) in executeBindings. The view casts are positional, so their order must follow
        // the superclass parameters.
        super(bindingComponent, root, 2, (TextView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (EditText) bindings[4], (ConstraintLayout) bindings[5], (ConstraintLayout) bindings[6], (Button) bindings[7], (TextView) bindings[8], (ImageView) bindings[9], (TextView) bindings[10]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ids 1, 2 and 3 select the cases in onClick. The listeners are attached only on a full
        // rebind.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed, since 0x8 is part of every mask: one pass refreshes every
            // view and reattaches the listeners.
            mDirtyFlags = 0x8L;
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
        if (12 == variableId) {
            setInput((WifiSetupViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setInput(WifiSetupViewModel input) {
        this.mInput = input;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value notifications (field id 0) mark anything dirty, and returning true
        // makes the base class schedule a rebind.
        if (fieldId != 0) {
            return false;
        }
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
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a change that arrives during the pass sets a fresh bit
            // and gets its own pass instead of being lost.
            mDirtyFlags = 0;
        }
        WifiSetupViewModel v_mInput = this.mInput;
        // 0xb means new model, SSID change or full rebind. Re-registering slot 0 moves the
        // listener to the current model's field; with no model or no field, the header gets null
        // text.
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mInput != null ? v_mInput.getSsidText() : null;
            updateRegistration(0, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, value);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            final WifiSetupViewModel model = v_mInput;
            // The lambda captures this pass's model, so a new model (bit 0x1) replaces the
            // watcher. With no model, the watcher is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputField, null, model == null ? null
                    : (s, start, before, count) -> model.onPasswordTextChanged(s, start, before, count), null, null);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.ObservableBoolean observable = v_mInput != null ? v_mInput.getPasswordValid() : null;
            updateRegistration(1, observable);
            // A missing field counts as false; for example, after setInput(null) the 0xd block
            // runs and disables the forgot view.
            boolean value = observable != null && observable.get();
            this.forgotView.setEnabled(value);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.forgotView.setOnClickListener(mCallback1);
            this.eyeIcon.setOnClickListener(mCallback2);
            this.backButton.setOnClickListener(mCallback3);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Each case reads mInput when the click arrives and does nothing while it is null.
        switch (sourceId) {
            case 1: {
                WifiSetupViewModel model = this.mInput;
                if (model != null) {
                    model.submitPassword();
                }
                break;
            }
            case 2: {
                WifiSetupViewModel model = this.mInput;
                if (model != null) {
                    model.togglePasswordVisibility();
                }
                break;
            }
            case 3: {
                WifiSetupViewModel model = this.mInput;
                if (model != null) {
                    model.showDialog();
                }
                break;
            }
        }
    }
}
