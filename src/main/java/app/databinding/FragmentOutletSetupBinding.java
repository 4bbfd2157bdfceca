/*
 * Binds the outlet setup layout to two models. The toolbar model goes to the included
 * toolbar_with_back binding. The presenter supplies the title text and the images of the second
 * and third outlet icons through observable fields, and receives three click actions. Setters and
 * field-change callbacks only set bits in mDirtyFlags and request a rebind; executeBindings later
 * copies and clears those bits and updates just the views whose mask they hit. The included
 * toolbar binding is invalidated, checked and executed together with this one.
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
import app.viewmodel2.OutletSetupViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the outlet setup screen: heading and outlet icons follow the presenter, the toolbar follows viewModel.
 */
public class FragmentOutletSetupBinding extends FragmentOutletSetupBindingBase implements ClickListener.ClickHandler {

    /**
     * Ten slots: the root at 0, the eight id views at 1 to 8 and the included toolbar at 9, in the
     * order the private constructor casts them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {9}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.outlet0_icon, 1);
        sViewsWithIds.put(R.id.outlet1_icon, 2);
        sViewsWithIds.put(R.id.outlet2_icon, 3);
        sViewsWithIds.put(R.id.apply_button, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.title_text, 6);
        sViewsWithIds.put(R.id.cancel_button, 7);
        sViewsWithIds.put(R.id.subtitle_text, 8);
    }

    private final ConstraintLayout mboundView0;
    /**
     * Three listeners with ids 1 to 3, one per clickable view; onClick tells them apart by that
     * id.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    /**
     * Bits: 0x1 toolbar model set, 0x2 presenter set, 0x4 heading field changed, 0x8 and 0x10 the
     * two icon fields changed, 0x20 full rebind.
     */
    private long mDirtyFlags = -1L;

    public FragmentOutletSetupBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentOutletSetupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (Button) bindings[4], (View) bindings[5], (TextView) bindings[6], (Button) bindings[7], (TextView) bindings[8], (ToolbarWithBackBinding) bindings[9]);
        // Registers the toolbar include as contained by this binding, so its rebinds are driven
        // from here.
        setContainedBinding(this.toolbarWithBack);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        // Sets only the full-rebind bit 0x20, which every mask in executeBindings contains, so the
        // first pass applies every binding and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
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
            setPresenter((OutletSetupViewModel) variable);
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
    public void setPresenter(OutletSetupViewModel presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Other field ids are ignored; local ids 1 to 3 are the ones executeBindings registers for
        // the heading and the two icon fields.
        if (fieldId != 0) {
            return false;
        }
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
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and cleared under the lock, so a change arriving during the pass
            // sets a fresh bit for the next pass.
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_mViewModel = this.mViewModel;
        OutletSetupViewModel v_mPresenter = this.mPresenter;
        if ((dirtyFlags & 0x21L) != 0) {
            this.toolbarWithBack.setViewState(v_mViewModel);
        }
        // Example: a heading change alone sets 0x4; 0x4 & 0x26 is nonzero, so the title is
        // rewritten, while 0x4 & 0x2a and 0x4 & 0x32 are zero, so the icons stay untouched.
        if ((dirtyFlags & 0x26L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mPresenter != null ? v_mPresenter.getHeadingText() : null;
            // Moves the change listener for local id 1 to the current field; with no presenter,
            // null unregisters it and the title is cleared.
            updateRegistration(1, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, value);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_mPresenter != null ? v_mPresenter.getOutlet1IconData() : null;
            updateRegistration(2, observable);
            Integer value = observable != null ? observable.get() : null;
            // A missing presenter, field or value leaves the previous image in place rather than
            // clearing it.
            if (value != null) {
                this.outlet1Icon.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0x32L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_mPresenter != null ? v_mPresenter.getOutlet2IconData() : null;
            updateRegistration(3, observable);
            Integer value = observable != null ? observable.get() : null;
            if (value != null) {
                this.outlet2Icon.setImageResource(value);
            }
        }
        // Only a full rebind attaches the listeners; they read the presenter at click time, so a
        // later setPresenter needs no new listeners.
        if ((dirtyFlags & 0x20L) != 0) {
            this.applyButton.setOnClickListener(mCallback1);
            this.cancelButton.setOnClickListener(mCallback2);
            this.outlet0Icon.setOnClickListener(mCallback3);
        }
        executeBindingsOn(this.toolbarWithBack);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Ids match the listeners: 1 apply, 2 cancel, 3 the first outlet icon. With no presenter
        // set, a click does nothing.
        switch (sourceId) {
            case 1: {
                OutletSetupViewModel model = this.mPresenter;
                if (model != null) {
                    model.showSetupComplete();
                }
                break;
            }
            case 2: {
                OutletSetupViewModel model = this.mPresenter;
                if (model != null) {
                    model.openServices();
                }
                break;
            }
            case 3: {
                OutletSetupViewModel model = this.mPresenter;
                if (model != null) {
                    model.toggleSwap();
                }
                break;
            }
        }
    }
}
