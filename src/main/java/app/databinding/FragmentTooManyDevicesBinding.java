/*
 * Wires the too-many-devices layout to an EventViewModel, stored in mModel through setCardState,
 * and a ToolbarViewModel, stored in mManager through setState. Only the toolbar model reaches a
 * view: executeBindings pushes it into the included toolbar. The event model is read only when the
 * learn more button is clicked, and then raises its event. Setters set dirty bits and request a
 * rebind, and the included toolbar is a contained binding that is invalidated and checked together
 * with this one.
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
import app.viewmodel2.EventViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the too many devices screen: the toolbar follows state and the button raises the card event.
 */
public class FragmentTooManyDevicesBinding extends FragmentTooManyDevicesBindingBase implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots: 0 root, 1 category text, 2 image, 3 learn more button, 4 description and 5 the
        // included toolbar, matching the casts in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {5}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.category_text, 1);
        sViewsWithIds.put(R.id.img1, 2);
        sViewsWithIds.put(R.id.learn_more_button, 3);
        sViewsWithIds.put(R.id.music_description, 4);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    /**
     * Dirty bits are 0x1 for card state set, 0x2 for toolbar state set and 0x4 for a full rebind.
     * The -1 start is overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public FragmentTooManyDevicesBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentTooManyDevicesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView) bindings[1], (ImageView) bindings[2], (Button) bindings[3], (TextView) bindings[4], (ToolbarWithBackBinding) bindings[5]);
        setContainedBinding(this.toolbarCard);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // Id 12 maps to the card state and 11 to the toolbar state, the same ids each setter
        // passes to notifyPropertyChanged.
        if (12 == variableId) {
            setCardState((EventViewModel) variable);
        } else if (11 == variableId) {
            setState((ToolbarViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCardState(EventViewModel model) {
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setState(ToolbarViewModel manager) {
        this.mManager = manager;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Both branches return false. No observable is registered here, so this never marks the
        // binding dirty.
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
        EventViewModel v_mModel = this.mModel;
        ToolbarViewModel v_mManager = this.mManager;
        // 0x6 is 0x4|0x2: a full rebind or a new toolbar state. The card state bit 0x1 updates no
        // view.
        if ((dirtyFlags & 0x6L) != 0) {
            this.toolbarCard.setViewState(v_mManager);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener is attached once, on a full rebind. It reads mModel at click time, so
            // replacing the card state needs no rebinding of the button.
            this.learnMoreButton.setOnClickListener(mCallback1);
        }
        executeBindingsOn(this.toolbarCard);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Only source id 1 is created, in the constructor. Any other id falls through with no
        // effect.
        switch (sourceId) {
            case 1: {
                EventViewModel model = this.mModel;
                if (model != null) {
                    model.triggerEvent();
                }
                break;
            }
        }
    }
}
