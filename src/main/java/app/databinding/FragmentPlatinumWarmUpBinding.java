/*
 * Connects the warm-up screen's views to a toolbar view model and a PlatinumWarmUpViewModel
 * presenter through dirty bits kept in mDirtyFlags. The setters and observable callbacks set bits
 * and request a rebind. executeBindings later takes and clears the bits under the lock and updates
 * only the views whose mask matches. Bits: 0x1 view model set, 0x2 presenter set, 0x4
 * change-button state changed, 0x8 warm-up state changed, 0x10 full rebind. Clicks on the two rows
 * and the save button come back through onClick with source ids 1 to 3 and are forwarded to the
 * presenter.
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
import app.platinum.warmup.PlatinumWarmUpViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the warm-up screen: the two choices reach the presenter, which enables the save button.
 */
public class FragmentPlatinumWarmUpBinding extends FragmentPlatinumWarmUpBindingBase implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ten slots: slot 0 is the root layout, slots 1 to 8 are the id-mapped views and slot 9 is
        // the included toolbar. The constructor casts each slot to the matching base-class field,
        // so these indices must stay in step with it.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {9}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.warm_up_container, 1);
        sViewsWithIds.put(R.id.warm_up_status_container, 2);
        sViewsWithIds.put(R.id.save_button, 3);
        sViewsWithIds.put(R.id.status_icon, 4);
        sViewsWithIds.put(R.id.status_text, 5);
        sViewsWithIds.put(R.id.warm_up_icon, 6);
        sViewsWithIds.put(R.id.warm_up_title, 7);
        sViewsWithIds.put(R.id.warm_up_description, 8);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    /**
     * Overwritten with 0x10 by the invalidateAll call at the end of the constructor.
     */
    private long mDirtyFlags = -1L;

    public FragmentPlatinumWarmUpBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentPlatinumWarmUpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local observable slots are reserved. Ids 1 and 2 are the ones registered in
        // executeBindings and handled in onFieldChange.
        super(bindingComponent, root, 3, (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[2], (Button) bindings[3], (ImageView) bindings[4], (TextView) bindings[5], (ImageView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (ToolbarWithBackBinding) bindings[9]);
        // Registers the included toolbar as a child binding so it is rebound together with this
        // one.
        setContainedBinding(this.toolbarWithBack);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The id given to each listener is the sourceId that onClick switches on: 1 for the
        // warm-up row, 2 for the status row and 3 for the save button, as attached in
        // executeBindings.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing loses nothing, because 0x10 is part of every mask tested
            // in executeBindings.
            mDirtyFlags = 0x10L;
        }
        toolbarWithBack.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts, since its bindings are flushed from
        // this binding's executeBindings.
        if (toolbarWithBack.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setPresenter((PlatinumWarmUpViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPresenter(PlatinumWarmUpViewModel presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only notifications with field id 0 mark anything dirty. Any other id is ignored.
        if (fieldId != 0) {
            return false;
        }
        switch (localFieldId) {
            // Local field 1 is the save-button state observable (bit 0x4), and local field 2 is
            // the warm-up state (bit 0x8).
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
        // The bits are copied and cleared under the lock, so a change that arrives during the pass
        // sets fresh bits and is kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_mViewModel = this.mViewModel;
        PlatinumWarmUpViewModel v_mPresenter = this.mPresenter;
        if ((dirtyFlags & 0x11L) != 0) {
            this.toolbarWithBack.setViewState(v_mViewModel);
        }
        // 0x16 = 0x10 | 0x4 | 0x2, so a new presenter or a change of its button state re-reads the
        // flag, and re-registering slot 1 moves the listener to the current observable. A missing
        // presenter or value unboxes to false, which disables the save button.
        if ((dirtyFlags & 0x16L) != 0) {
            androidx.databinding.ObservableField<Boolean> observable = v_mPresenter != null ? v_mPresenter.getChangeButtonState() : null;
            updateRegistration(1, observable);
            Boolean value = observable != null ? observable.get() : null;
            this.saveButton.setEnabled(safeUnbox(value));
        }
        // 0x1a = 0x10 | 0x8 | 0x2. With no presenter or observable the value is -1, so both icons
        // show the normal drawable. State 1 selects only warmUpIcon, and state 0 selects only
        // statusIcon.
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.ObservableInt observable = v_mPresenter != null ? v_mPresenter.getWarmUpState() : null;
            updateRegistration(2, observable);
            int value = observable != null ? observable.get() : -1;
            // Each row's icon marks it while it is the choice: warm up on (1) or off (0).
            this.warmUpIcon.setImageResource(value == 1 ? R.drawable.warm_up_selected : R.drawable.warm_up_normal);
            this.statusIcon.setImageResource(value == 0 ? R.drawable.warm_up_selected : R.drawable.warm_up_normal);
        }
        // The listeners are attached only on a full rebind, because they do not depend on either
        // model.
        if ((dirtyFlags & 0x10L) != 0) {
            this.warmUpContainer.setOnClickListener(mCallback1);
            this.warmUpStatusContainer.setOnClickListener(mCallback2);
            this.saveButton.setOnClickListener(mCallback3);
        }
        // Runs on every pass so the included toolbar flushes its own pending changes along with
        // this screen.
        executeBindingsOn(this.toolbarWithBack);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // A click while no presenter is set is dropped without any effect.
        switch (sourceId) {
            case 1: {
                PlatinumWarmUpViewModel model = this.mPresenter;
                if (model != null) {
                    model.onWarmUpSelected();
                }
                break;
            }
            case 2: {
                PlatinumWarmUpViewModel model = this.mPresenter;
                if (model != null) {
                    model.onWarmUpDisabledSelected();
                }
                break;
            }
            case 3: {
                PlatinumWarmUpViewModel model = this.mPresenter;
                if (model != null) {
                    model.enableSaveIfChanged();
                }
                break;
            }
        }
    }
}
