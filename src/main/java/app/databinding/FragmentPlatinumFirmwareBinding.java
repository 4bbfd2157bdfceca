/*
 * Binds a firmware update screen to a PlatinumFirmwareUpdateViewModel presenter, and binds its
 * included toolbar to a ToolbarViewModel. Setting either variable, or a change in one of the
 * presenter's six observable fields, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then refreshes only the views whose mask overlaps those bits. The two buttons
 * send clicks through ClickListener instances into onClick, which calls the presenter. The
 * constructor's invalidateAll must run before the first bind, because only that full pass attaches
 * the click listeners.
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
import app.platinum.firmwareupdate.PlatinumFirmwareUpdateViewModel;
import app.viewmodel2.ToolbarViewModel;
import com.airbnb.lottie.LottieAnimationView;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the firmware update screen of a Wi-Fi product: texts, icon and button follow the presenter.
 */
public class FragmentPlatinumFirmwareBinding extends DialogActionBinding implements ClickListener.ClickHandler {

    /**
     * Slot 0, the root layout, includes toolbar_with_back, whose binding lands in slot 5 of the
     * nine-slot array built by mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout view ids to their slots in the bindings array. The private constructor casts
     * each slot to the view type the superclass expects, so a slot number here and the matching
     * cast index there must agree.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {5}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.description_text, 2);
        sViewsWithIds.put(R.id.icon_image, 3);
        sViewsWithIds.put(R.id.error_text, 4);
        sViewsWithIds.put(R.id.animation_view, 6);
        sViewsWithIds.put(R.id.next_button, 7);
        sViewsWithIds.put(R.id.skip_button, 8);
    }

    private final ConstraintLayout mboundView0;
    /**
     * Created once with source ids 1 and 2. onClick switches on these ids, so the next button maps
     * to 1 and the skip button to 2.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * Bits of pending work: 0x1 is the toolbar model, 0x2 the presenter, 0x4 through 0x80 the
     * presenter's observables registered in slots 1 to 6, and 0x100 a full rebind. Starting at -1
     * sets every bit until the first executeBindings clears them.
     */
    private long mDirtyFlags = -1L;

    public FragmentPlatinumFirmwareBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree and fills nine slots, which the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentPlatinumFirmwareBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local field slots are reserved for observable registrations. executeBindings uses
        // slots 1 to 6, so onFieldChange returns false for any other id.
        super(bindingComponent, root, 7, (TextView) bindings[1], (TextView) bindings[2], (ImageView) bindings[3], (TextView) bindings[4], (ToolbarWithBackBinding) bindings[5], (LottieAnimationView) bindings[6], (Button) bindings[7], (Button) bindings[8]);
        // Ties the included toolbar binding to this one, so it follows this binding's lifecycle
        // and rebind scheduling.
        setContainedBinding(this.toolbarWithBack);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        // Starts the first full pass, which is the only pass that attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x100 alone is enough because every mask in executeBindings
            // contains it, so every branch runs.
            mDirtyFlags = 0x100L;
        }
        // The included toolbar keeps its own flags, so it has to be invalidated separately.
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
        // Pending work in the included toolbar counts as pending here too.
        if (toolbarWithBack.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 and 12 are the ids of the two layout variables. An unknown id returns false, so the
        // caller can tell the variable was not taken.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setPresenter((PlatinumFirmwareUpdateViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Only 0x1 is set, so the next pass refreshes just the toolbar branch (mask 0x101).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPresenter(PlatinumFirmwareUpdateViewModel presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            // 0x2 is part of all six presenter masks. A new presenter therefore rereads every
            // field and moves every observable registration to the new object.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object change notifications (field id 0) are handled; finer property ids are
        // ignored.
        if (fieldId != 0) {
            return false;
        }
        // Local slot n maps to bit 0x4 << (n - 1), so slot 1 gives 0x4 and slot 6 gives 0x80.
        // These match the registrations made in executeBindings.
        switch (localFieldId) {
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
            case 4:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            case 5:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            case 6:
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock. A change that arrives during the pass
            // then sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_mViewModel = this.mViewModel;
        PlatinumFirmwareUpdateViewModel v_mPresenter = this.mPresenter;
        if ((dirtyFlags & 0x101L) != 0) {
            this.toolbarWithBack.setViewState(v_mViewModel);
        }
        // 0x106 is full (0x100) | title field (0x4) | presenter (0x2). Example: if only the title
        // field changes, flags are 0x4, so this branch runs and the description branch (0x10a) is
        // skipped.
        if ((dirtyFlags & 0x106L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mPresenter != null ? v_mPresenter.getTitleText() : null;
            // Registers a listener on the current observable in slot 1, replacing the one held for
            // an earlier presenter's field. A null observable just drops the registration.
            updateRegistration(1, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, value);
        }
        if ((dirtyFlags & 0x10aL) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mPresenter != null ? v_mPresenter.getDescriptionText() : null;
            updateRegistration(2, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, value);
        }
        if ((dirtyFlags & 0x112L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_mPresenter != null ? v_mPresenter.getIconRes() : null;
            updateRegistration(3, observable);
            Integer value = observable != null ? observable.get() : null;
            // A null icon id leaves the previous image in place rather than clearing it.
            if (value != null) {
                this.iconImage.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0x122L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mPresenter != null ? v_mPresenter.getButtonText() : null;
            updateRegistration(4, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nextButton, value);
        }
        if ((dirtyFlags & 0x142L) != 0) {
            androidx.databinding.ObservableField<Boolean> observable = v_mPresenter != null ? v_mPresenter.getButtonVisible() : null;
            updateRegistration(5, observable);
            Boolean value = observable != null ? observable.get() : null;
            // safeUnbox turns a null Boolean into false. A missing presenter or an unset value
            // therefore hides the skip button.
            this.skipButton.setVisibility(safeUnbox(value) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            androidx.databinding.ObservableField<Boolean> observable = v_mPresenter != null ? v_mPresenter.getProgressVisible() : null;
            updateRegistration(6, observable);
            Boolean value = observable != null ? observable.get() : null;
            // The next button's visibility follows getProgressVisible, and null likewise means
            // GONE.
            this.nextButton.setVisibility(safeUnbox(value) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Listeners are set only on a full pass because the callbacks never change. They read
            // mPresenter at click time, not bind time.
            this.nextButton.setOnClickListener(mCallback1);
            this.skipButton.setOnClickListener(mCallback2);
        }
        // The toolbar binds after this binding's own views, within the same pass.
        executeBindingsOn(this.toolbarWithBack);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // The presenter is read at click time, so a click with no presenter set does
                // nothing.
                PlatinumFirmwareUpdateViewModel model = this.mPresenter;
                if (model != null) {
                    model.onContinueClicked();
                }
                break;
            }
            case 2: {
                PlatinumFirmwareUpdateViewModel model = this.mPresenter;
                if (model != null) {
                    model.triggerGotoSettings();
                }
                break;
            }
        }
    }
}
