/*
 * Binds the outlet setup layout. mapBindings finds the views using the layout tags and the id
 * table, and the toolbar view model is passed on to the included toolbar binding. Dirty bit 0x1
 * marks a new view model, 0x2 a new avatar and 0x4 a full invalidate. executeBindings takes and
 * clears these bits under the lock, then updates only what they cover. The avatar has no bound
 * view; onClick reads it when a click happens.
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
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import outlet.AvatarModel;
import uk.co.mirashowers.R;

/**
 * Binding of the outlet setup screen of a Wi-Fi product: the toolbar follows viewModel, the save
 * button asks avatar to save and the cancel button leaves as the toolbar's back arrow does.
 */
public class FragmentPlatinumOutletSetupBinding extends ImageActionsBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The bindings array has 10 slots. The included toolbar layout from the root fills slot 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {9}, new int[] {R.layout.toolbar_with_back});
        // These id-mapped views fill slots 1 to 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_icon, 1);
        sViewsWithIds.put(R.id.second_icon, 2);
        sViewsWithIds.put(R.id.third_icon, 3);
        sViewsWithIds.put(R.id.primary_button, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.title_text, 6);
        sViewsWithIds.put(R.id.secondary_button, 7);
        sViewsWithIds.put(R.id.subtitle_text, 8);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * The constructor's invalidateAll call replaces this all-ones start value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentPlatinumOutletSetupBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentPlatinumOutletSetupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields passed to the base class.
        super(bindingComponent, root, 1, (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (Button) bindings[4], (View) bindings[5], (TextView) bindings[6], (Button) bindings[7], (TextView) bindings[8], (ToolbarWithBackBinding) bindings[9]);
        setContainedBinding(this.includedBar);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 must match the branches in onClick.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. Bit 2 is in both masks that executeBindings tests, so
            // it alone reruns every step.
            mDirtyFlags = 0x4L;
        }
        // The included toolbar is invalidated as well, so it rebinds fully too.
        includedBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts as pending here.
        if (includedBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 and 12 are the binding variable ids. Any other id returns false.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setAvatar((AvatarModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setAvatar(AvatarModel avatar) {
        this.avatar = avatar;
        synchronized (this) {
            // No mask in executeBindings includes bit 1, so a new avatar changes no view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This returns false in both branches, so a field change never schedules a rebind.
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
        ToolbarViewModel v_viewModel = this.viewModel;
        AvatarModel v_avatar = this.avatar;
        // Example: after setViewModel alone the flags are 0x1. 0x1 & 0x5 is not 0, so the toolbar
        // gets the model, but 0x1 & 0x4 is 0, so the listeners are not set again.
        if ((dirtyFlags & 0x5L) != 0) {
            this.includedBar.setViewState(v_viewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.primaryButton.setOnClickListener(mCallback1);
            this.secondaryButton.setOnClickListener(mCallback2);
        }
        // This runs after setViewState, so the toolbar binds the new model in the same pass.
        executeBindingsOn(this.includedBar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // A click before the matching variable is set does nothing.
        if (sourceId == 1 && this.avatar != null) {
            this.avatar.getSaving().setValue(true);
        } else if (sourceId == 2 && this.viewModel != null) {
            this.viewModel.onDoneClick();
        }
    }
}
