/*
 * Binds the product name form to one model. An observable boolean from the model shows or hides
 * the error view, text edits in the input field are forwarded to it, and the submit button asks it
 * to validate and save. Setting the model or a change in that boolean only marks bits in
 * mDirtyFlags and requests a rebind; executeBindings then updates the views whose masks those bits
 * hit.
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
import app.viewmodel2.PairingProductNameViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the product name screen: the error text follows the form model and the button asks it to save.
 */
public class FragmentPairingProductNameBinding extends EditTextFormBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts; the ten id views fill slots 1 to 10 and the root takes slot 0.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_view, 1);
        sViewsWithIds.put(R.id.input_field, 2);
        sViewsWithIds.put(R.id.container_one, 3);
        sViewsWithIds.put(R.id.container_two, 4);
        sViewsWithIds.put(R.id.submit_button, 5);
        sViewsWithIds.put(R.id.label_view, 6);
        sViewsWithIds.put(R.id.hint_view, 7);
        sViewsWithIds.put(R.id.clear_icon, 8);
        sViewsWithIds.put(R.id.secondary_button, 9);
        sViewsWithIds.put(R.id.error_view, 10);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    /**
     * Bits: 0x1 form model set, 0x2 error-visible field changed, 0x4 full rebind.
     */
    private long mDirtyFlags = -1L;

    public FragmentPairingProductNameBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragmentPairingProductNameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ImageView) bindings[1], (EditText) bindings[2], (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[4], (Button) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (ImageView) bindings[8], (Button) bindings[9], (TextView) bindings[10]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x4, which is in every mask, so the first pass binds the error view, the text
            // watcher and the button listener.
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
        // Only variable id 12 is accepted; other ids return false.
        if (12 == variableId) {
            setFormModel((PairingProductNameViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFormModel(PairingProductNameViewModel formModel) {
        this.formModel = formModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the error-visible field registered in executeBindings; other field ids and
        // local ids are ignored.
        if (fieldId != 0) {
            return false;
        }
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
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
            // Copy and clear under the lock; a change during the pass sets a new bit for the next
            // pass.
            mDirtyFlags = 0;
        }
        PairingProductNameViewModel v_formModel = this.formModel;
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.ObservableBoolean observable = v_formModel != null ? v_formModel.getErrorVisible() : null;
            // Moves the listener to the current model's field; with no model, null unregisters it.
            updateRegistration(0, observable);
            // A missing model or field counts as false, so the error view is hidden.
            boolean value = observable != null && observable.get();
            this.errorView.setVisibility(value ? View.VISIBLE : View.GONE);
            // The error shows the form model's reason, set before it is made visible.
            this.errorView.setText(v_formModel != null ? v_formModel.getNameError().get() : null);
        }
        // Example: an error-visible change alone sets 0x2; 0x2 & 0x7 is nonzero, so the error view
        // updates, but 0x2 & 0x5 is zero, so the text watcher is left as it was.
        if ((dirtyFlags & 0x5L) != 0) {
            // What the user types reaches the form model, as the Wi-Fi product's name form does.
            androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged onTextChanged =
                    v_formModel == null ? null : v_formModel::onNameTextChanged;
            // With no model the callback passed is null, so typing reaches nothing.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputField, null, onTextChanged, null, null);
        }
        // The listener reads formModel at click time, so it is attached once and never replaced.
        if ((dirtyFlags & 0x4L) != 0) {
            this.submitButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Only id 1 exists; without a model the click does nothing.
        switch (sourceId) {
            case 1: {
                PairingProductNameViewModel model = this.formModel;
                if (model != null) {
                    model.validateAndSave();
                }
                break;
            }
        }
    }
}
