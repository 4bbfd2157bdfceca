/*
 * Wires the remote operating warning card to a ToolbarViewModel for the included toolbar and a
 * FlagViewModel whose observable state flag enables the primary button. The flag is registered as
 * observed local field 1. A change to it calls onFieldChange, which marks bit 0x4 and returns true
 * to request a rebind, and executeBindings then reads the flag again and sets the button's enabled
 * state. The primary button triggers the flag model and the secondary resets it, both read at
 * click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.FlagViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the remote operating warning: the toolbar follows viewState and the buttons reach the toggle state.
 */
public class FragmentVoiceRemoteOperatingWarningBinding extends DeviceCardBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Eleven slots: 0 root, 1 to 9 the views listed by id, and 10 the included toolbar,
        // matching the constructor's casts.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {10}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.enable_check_box, 1);
        sViewsWithIds.put(R.id.card_layout, 2);
        sViewsWithIds.put(R.id.card_footer, 3);
        sViewsWithIds.put(R.id.primary_button, 4);
        sViewsWithIds.put(R.id.secondary_button, 5);
        sViewsWithIds.put(R.id.card_title, 6);
        sViewsWithIds.put(R.id.card_subtitle, 7);
        sViewsWithIds.put(R.id.card_desc, 8);
        sViewsWithIds.put(R.id.card_icon, 9);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * Dirty bits are 0x1 for viewState set, 0x2 for toggleState set, 0x4 for an observed flag
     * change and 0x8 for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public FragmentVoiceRemoteOperatingWarningBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragmentVoiceRemoteOperatingWarningBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the observed local field count; executeBindings registers the state flag at
        // index 1.
        super(bindingComponent, root, 2, (AppCompatCheckBox) bindings[1], (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[3], (Button) bindings[4], (Button) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (ImageView) bindings[9], (ToolbarWithBackBinding) bindings[10]);
        setContainedBinding(this.toolbarInclude);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        // Source ids 1 and 2 let onClick tell the primary and secondary buttons apart.
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewState((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setToggleState((FlagViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewState(ToolbarViewModel viewState) {
        this.viewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setToggleState(FlagViewModel toggleState) {
        this.toggleState = toggleState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        // A change to local field 1, the state flag, sets 0x4 and returns true so a rebind is
        // scheduled. Other local fields return false.
        switch (localFieldId) {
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
        ToolbarViewModel v_viewState = this.viewState;
        FlagViewModel v_toggleState = this.toggleState;
        // 0x9 is 0x8|0x1: a full rebind or a new view state.
        if ((dirtyFlags & 0x9L) != 0) {
            this.toolbarInclude.setViewState(v_viewState);
        }
        // 0xe is 0x8|0x4|0x2: a full rebind, a new toggle state or a changed flag, each of which
        // may change the enabled value.
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.ObservableField<Boolean> observable = v_toggleState != null ? v_toggleState.getStateFlag() : null;
            // Re-registering on each pass moves the observer to the current model's flag. Passing
            // null drops the old observer when no model is set.
            updateRegistration(1, observable);
            Boolean value = observable != null ? observable.get() : null;
            // safeUnbox turns a null Boolean into false, so with no toggle state or no flag value
            // the primary button is disabled.
            this.primaryButton.setEnabled(safeUnbox(value));
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Listeners are set once, on a full rebind, since they read toggleState only when
            // clicked.
            this.primaryButton.setOnClickListener(mCallback1);
            this.secondaryButton.setOnClickListener(mCallback2);
        }
        executeBindingsOn(this.toolbarInclude);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source 1 is the primary button and calls trigger; source 2 is the secondary and calls
        // reset. Either does nothing while toggleState is null.
        switch (sourceId) {
            case 1: {
                FlagViewModel model = this.toggleState;
                if (model != null) {
                    model.trigger();
                }
                break;
            }
            case 2: {
                FlagViewModel model = this.toggleState;
                if (model != null) {
                    model.reset();
                }
                break;
            }
        }
    }
}
