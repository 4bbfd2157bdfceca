/*
 * Binds the pump commissioning layout. Five views found by id fill slots 1 to 5 and the root is
 * slot 0. The avatar image follows the icon resource held by ProfileModel, and a click on the edit
 * image calls markBusy on the model. The icon is an ObservableField watched through local field 0,
 * so a change to it sets bit 0x2. setProfileModel sets 0x1 and invalidateAll sets 0x4, and each of
 * these schedules a pass. executeBindings clears the bits under the lock and applies only the
 * groups whose masks match.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.ui.pumpcommission.ProfileModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the pump commissioning screen: the image follows the model and the button starts the run.
 */
public class FragmentPlatinumPumpCommissionBinding extends ProfileHeaderBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // This layout has no included layouts, so mapBindings receives null.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar_image, 1);
        sViewsWithIds.put(R.id.name_text, 2);
        sViewsWithIds.put(R.id.secondary_text, 3);
        sViewsWithIds.put(R.id.header_layout, 4);
        sViewsWithIds.put(R.id.edit_image, 5);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public FragmentPlatinumPumpCommissionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentPlatinumPumpCommissionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (ConstraintLayout) bindings[4], (ImageView) bindings[5]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Created once. onClick handles source id 1, the id given here.
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 marks a full rebind and is in both masks in executeBindings, so the first pass
            // sets the icon and attaches the click listener.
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
        if (12 == variableId) {
            setProfileModel((ProfileModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProfileModel(ProfileModel profileModel) {
        this.profileModel = profileModel;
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
        // Local field 0 is the icon ObservableField registered in executeBindings. Field ids other
        // than 0 were already rejected above.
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
            mDirtyFlags = 0;
        }
        ProfileModel v_profileModel = this.profileModel;
        // 0x7 = 0x1 (model set) | 0x2 (icon value changed) | 0x4 (full rebind).
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_profileModel != null ? v_profileModel.getIconRes() : null;
            // Points observer slot 0 at the current model's icon field, or at null when there is
            // no model, so a replaced model stops driving the image.
            updateRegistration(0, observable);
            Integer value = observable != null ? observable.get() : null;
            // With a null model or a null value, the image keeps whatever it showed before.
            if (value != null) {
                this.avatarImage.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full rebind. The click handler reads profileModel at click time,
            // so a later setProfileModel needs no re-attach.
            this.editImage.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                ProfileModel model = this.profileModel;
                // With no model set, the click does nothing.
                if (model != null) {
                    model.markBusy();
                }
                break;
            }
        }
    }
}
