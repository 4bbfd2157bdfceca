/*
 * Binds the pump commissioning screen. The toolbar state comes from the ToolbarViewModel set as
 * manager, and the onboarding image follows an observable image resource on the ModeImageViewModel
 * set as model. Setters and observable changes set dirty bits (1 model, 2 manager, 4 image value,
 * 8 full rebind) and request a rebind. executeBindings copies and clears the bits under the lock
 * and updates only the views whose mask matches. On a full rebind the right alert button gets a
 * click listener that calls the current model's requestStatus.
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
import app.viewmodel2.ModeImageViewModel;
import app.viewmodel2.ToolbarViewModel;
import com.airbnb.lottie.LottieAnimationView;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the pump commissioning screen: the toolbar follows the manager, the image follows the model.
 */
public class FragmentPumpCommissioningBinding extends ButtonDialogBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The toolbar layout is included inside root slot 0 and fills slot 8, while the other ids
        // fill slots 1 to 7.
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {8}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alert_right_button, 1);
        sViewsWithIds.put(R.id.header_text, 2);
        sViewsWithIds.put(R.id.message, 3);
        sViewsWithIds.put(R.id.message_text, 4);
        sViewsWithIds.put(R.id.onboarding, 5);
        sViewsWithIds.put(R.id.onboarding_image, 6);
        sViewsWithIds.put(R.id.subtitle, 7);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public FragmentPumpCommissioningBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentPumpCommissioningBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields, and local field 1 is the image resource
        // field registered in executeBindings.
        super(bindingComponent, root, 2, (Button) bindings[1], (View) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (LottieAnimationView) bindings[5], (ImageView) bindings[6], (TextView) bindings[7], (ToolbarWithBackBinding) bindings[8]);
        setContainedBinding(this.toolbarCard);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // A single listener with source id 1 is created once here and reused on every full rebind.
        mCallback1 = new ClickListener(this, 1);
        // Runs last because it calls toolbarCard, which the super call assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        toolbarCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setModel((ModeImageViewModel) variable);
        } else if (11 == variableId) {
            setManager((ToolbarViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(ModeImageViewModel model) {
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setManager(ToolbarViewModel manager) {
        this.mManager = manager;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ObservableField changes are reported with field id 0, so only those count.
        if (fieldId != 0) {
            return false;
        }
        switch (localFieldId) {
            // Local field 1 is the image resource. A change sets 4 so that the next pass reads the
            // new value.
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
            mDirtyFlags = 0;
        }
        ModeImageViewModel v_mModel = this.mModel;
        ToolbarViewModel v_mManager = this.mManager;
        if ((dirtyFlags & 0xaL) != 0) {
            this.toolbarCard.setViewState(v_mManager);
        }
        // 0xd covers a new model, a changed image value or a full rebind. After an image change
        // alone the flags are 4, and 4 & 0xd is nonzero.
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_mModel != null ? v_mModel.getImageResource() : null;
            // Moves the listener to the current model's field, or drops it when there is none, so
            // the field of a replaced model no longer triggers passes.
            updateRegistration(1, observable);
            Integer value = observable != null ? observable.get() : null;
            // A null value leaves the previous image showing.
            if (value != null) {
                this.onboardingImage.setImageResource(value);
            }
        }
        // Only a full rebind sets the listener. That happens after construction and again on each
        // later invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            this.alertRightButton.setOnClickListener(mCallback1);
        }
        executeBindingsOn(this.toolbarCard);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // The model is read at click time, so a later setModel takes effect without
                // rewiring the button. With no model the click does nothing.
                ModeImageViewModel model = this.mModel;
                if (model != null) {
                    model.requestStatus();
                }
                break;
            }
        }
    }
}
