/*
 * Connects the Wi-Fi product name layout to a BathroomNameViewModel: the constructor maps ten view
 * slots, stores them through the base class and schedules a first rebind. setInputModel, or
 * setVariable with id 12, stores the model and marks bit 0x1, and invalidateAll marks bit 0x2.
 * executeBindings then takes and clears those bits under the lock and, if either is set, attaches
 * a text watcher and a click listener bound to the current model. No observable fields are
 * registered, so later changes inside the model do not trigger a rebind here.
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
import app.viewmodel2.BathroomNameViewModel;
import uk.co.mirashowers.R;

/**
 * Binding of the product name step of Wi-Fi provisioning: the field is the view model's name, the button its "Connect new product".
 */
public class FragmentWifiProductNameBinding extends FragmentWifiProductNameBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array mapBindings returns; slot 0 is the root
        // layout, and the ten slots match the count passed in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_image, 1);
        sViewsWithIds.put(R.id.input_field, 2);
        sViewsWithIds.put(R.id.left_layout, 3);
        sViewsWithIds.put(R.id.right_layout, 4);
        sViewsWithIds.put(R.id.action_button, 5);
        sViewsWithIds.put(R.id.title_text, 6);
        sViewsWithIds.put(R.id.hint_text, 7);
        sViewsWithIds.put(R.id.check_image, 8);
        sViewsWithIds.put(R.id.error_text, 9);
    }

    private final ConstraintLayout mboundView0;
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentWifiProductNameBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentWifiProductNameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (EditText) bindings[2], (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[4], (Button) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (ImageView) bindings[8], (TextView) bindings[9]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x2 alone is enough: the mask 0x3 in
            // executeBindings covers it.
            mDirtyFlags = 0x2L;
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
            setInputModel((BathroomNameViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setInputModel(BathroomNameViewModel inputModel) {
        this.inputModel = inputModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every path returns false, since this binding registers no observable fields whose
        // changes it would need to mark.
        if (fieldId != 0) {
            return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits in one locked step means a change flagged while the
            // views are being written sets a fresh bit, and its requestRebind schedules another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BathroomNameViewModel v_inputModel = this.inputModel;
        if ((dirtyFlags & 0x3L) != 0) {
            // What the user types is the name "Connect new product" registers.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputField, null,
                    v_inputModel == null ? null : (s, start, before, count) -> v_inputModel.getBathroomName().set(s.toString().trim()), null, null);
            // Both listeners use the model captured in this pass; a later setInputModel sets 0x1
            // and replaces them, and with a null model null is passed, leaving no listener.
            this.actionButton.setOnClickListener(v_inputModel == null ? null : view -> v_inputModel.onConnectNewProduct());
        }
    }
}
