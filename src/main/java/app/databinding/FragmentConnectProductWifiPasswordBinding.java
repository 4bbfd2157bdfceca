/*
 * Connects a Wi-Fi password layout to a WifiSetupViewModel through dirty-flag bits. setViewModel
 * and onFieldChange set bits and a rebind is scheduled. executeBindings then reads and clears the
 * bits and refreshes only the views whose mask they hit. Three observables, registered as local
 * fields 0 to 2, feed the label text, the button's enabled state and the third image. Password
 * edits go to the model, and two click callbacks come back through onClick.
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
import app.viewmodel2.WifiSetupViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the Wi-Fi password screen: the network name, the password field and the connect button follow the view model.
 */
public class FragmentConnectProductWifiPasswordBinding extends AddDeviceBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot numbers index the array that mapBindings fills. Slot 0 is the root, so the ids take
        // 1 to 9 and the array needs 10 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_image, 1);
        sViewsWithIds.put(R.id.second_image, 2);
        sViewsWithIds.put(R.id.password_input, 3);
        sViewsWithIds.put(R.id.first_container, 4);
        sViewsWithIds.put(R.id.second_container, 5);
        sViewsWithIds.put(R.id.action_button, 6);
        sViewsWithIds.put(R.id.first_label, 7);
        sViewsWithIds.put(R.id.third_image, 8);
        sViewsWithIds.put(R.id.second_label, 9);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * Bits: 0x1 viewModel set, 0x2 account name changed, 0x4 next-button flag changed, 0x8
     * selected image changed, 0x10 full rebind. The -1 start is narrowed to 0x10 by invalidateAll
     * in the constructor.
     */
    private long mDirtyFlags = -1L;

    public FragmentConnectProductWifiPasswordBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentConnectProductWifiPasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 sizes the base class's table of observables, matching local fields 0, 1 and 2 in
        // executeBindings.
        super(bindingComponent, root, 3, (ImageView) bindings[1], (ImageView) bindings[2], (EditText) bindings[3], (ConstraintLayout) bindings[4], (ConstraintLayout) bindings[5], (Button) bindings[6], (TextView) bindings[7], (ImageView) bindings[8], (TextView) bindings[9]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // These ids arrive in onClick as sourceId: 1 is the action button and 2 is the second
        // image.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is in every mask of executeBindings, so the next pass refreshes all views and
            // attaches both click listeners.
            mDirtyFlags = 0x10L;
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
        // Only id 12 is accepted; any other id returns false, and a value of another type fails
        // the cast.
        if (12 == variableId) {
            setViewModel((WifiSetupViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(WifiSetupViewModel viewModel) {
        // The field is stored before the bit is set, so the scheduled pass reads the new model.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        // Local field 0 is the account name, 1 the next-button flag and 2 the selected image, each
        // marking only its own bit.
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
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a change that arrives mid-pass sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WifiSetupViewModel v_viewModel = this.viewModel;
        // 0x13 = 0x10|0x02|0x01. With a null model, registering null drops the old observer and
        // the label gets null text.
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_viewModel != null ? v_viewModel.getMAccountName() : null;
            updateRegistration(0, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstLabel, value);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            final WifiSetupViewModel model = v_viewModel;
            // Only a new model or a full rebind re-sets the watcher. The lambda forwards each
            // onTextChanged call to checkString, and with a null model no model receives edits.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, model == null ? null
                    : (s, start, before, count) -> model.checkString(s, start, before, count), null, null);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            androidx.databinding.ObservableBoolean observable = v_viewModel != null ? v_viewModel.getMNextBtnClick() : null;
            updateRegistration(1, observable);
            // A null model or observable leaves the button disabled.
            boolean value = observable != null && observable.get();
            this.actionButton.setEnabled(value);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_viewModel != null ? v_viewModel.getMWiFiSelectedImage() : null;
            updateRegistration(2, observable);
            Integer value = observable != null ? observable.get() : null;
            // A null value keeps the image already shown.
            if (value != null) {
                this.thirdImage.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            this.actionButton.setOnClickListener(mCallback1);
            this.secondImage.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // The model is read at click time, so a model set later is used at once; with none, the
        // click is ignored.
        switch (sourceId) {
            case 1: {
                WifiSetupViewModel model = this.viewModel;
                if (model != null) {
                    model.checkValidation();
                }
                break;
            }
            case 2: {
                WifiSetupViewModel model = this.viewModel;
                if (model != null) {
                    model.toggleEye();
                }
                break;
            }
        }
    }
}
