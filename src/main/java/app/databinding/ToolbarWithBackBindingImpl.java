/*
 * Binds a toolbar layout: it maps the root, two icons and a title to slots and watches three
 * observables of the view model. Setters and observable callbacks set bits in mDirtyFlags under
 * the object lock and request a rebind. executeBindings then takes those bits and refreshes only
 * the matching views. Clicks come back through onClick with a source id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the toolbar with a back button: title and icons follow the toolbar view model; back reports done, the close icon help.
 */
public class ToolbarWithBackBindingImpl extends ToolbarWithBackBinding implements ClickListener.ClickHandler {

    /**
     * There are no included layouts. sViewsWithIds puts back_icon in slot 1, close_icon in slot 2
     * and title_text in slot 3 of the array that mapBindings fills, and slot 0 holds the root.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_icon, 1);
        sViewsWithIds.put(R.id.close_icon, 2);
        sViewsWithIds.put(R.id.title_text, 3);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * The bits are 0x1 for viewState, 0x2 for the title, 0x4 for back visibility, 0x8 for help
     * visibility and 0x10 for a full bind. The value -1 marks everything dirty until the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ToolbarWithBackBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ToolbarWithBackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observed local fields, ids 0 to 2, as used by updateRegistration
        // and onFieldChange.
        super(bindingComponent, root, 3, (ImageView) bindings[1], (ImageView) bindings[2], (TextView) bindings[3]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ids 1 and 2 are the sourceId cases that onClick switches on.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x10 is set, but every mask in executeBindings includes it, so all three views
            // are refreshed and both click listeners are attached.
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
        // Any other id is reported as not handled.
        if (11 == variableId) {
            setViewState((ToolbarViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewState(ToolbarViewModel viewState) {
        this.viewState = viewState;
        synchronized (this) {
            // 0x1 is in the title, back and help masks, so a new view model refreshes all three
            // views without attaching the listeners again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 marks a field dirty. Local ids 0, 1 and 2 are the title, back and help
        // observables and set 0x2, 0x4 and 0x8.
        if (fieldId != 0) {
            return false;
        }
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
            // Flags are read and cleared under the lock, so a change that arrives mid-bind leaves
            // new bits for the next pass. For example, a title change gives 0x2, which matches
            // 0x13 but not 0x15 or 0x19, so only the title is rewritten.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_viewState = this.viewState;
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_viewState != null ? v_viewState.getTitle() : null;
            // A null view model gives null text here and hidden icons below.
            updateRegistration(0, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, value);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            androidx.databinding.ObservableBoolean observable = v_viewState != null ? v_viewState.getBackVisible() : null;
            updateRegistration(1, observable);
            boolean value = observable != null && observable.get();
            this.backIcon.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.ObservableBoolean observable = v_viewState != null ? v_viewState.getHelpVisible() : null;
            updateRegistration(2, observable);
            boolean value = observable != null && observable.get();
            this.closeIcon.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            this.backIcon.setOnClickListener(mCallback1);
            this.closeIcon.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                ToolbarViewModel model = this.viewState;
                // With no view model set, taps do nothing.
                if (model != null) {
                    model.onDoneClick();
                }
                break;
            }
            case 2: {
                ToolbarViewModel model = this.viewState;
                if (model != null) {
                    model.onHelpClick();
                }
                break;
            }
        }
    }
}
