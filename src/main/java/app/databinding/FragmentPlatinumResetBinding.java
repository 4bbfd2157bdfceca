/*
 * Binds the reset layout. Nine views found by id fill slots 1 to 9, the root is slot 0, and the
 * included toolbar is slot 10, which receives the ToolbarViewModel. The content layout carries one
 * click listener, which calls setResetRequested on whichever card model is held when the click
 * happens. Each setter stores its model, sets bit 0x1 (viewModel) or 0x2 (card) and requests a
 * rebind, while invalidateAll sets 0x4. executeBindings takes and clears the bits under the lock,
 * updates the include and the listener by mask, then runs the include's own pending bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.platinum.reset.PlatinumResetViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the reset screen: the toolbar follows viewModel and the card asks for the reset.
 */
public class FragmentPlatinumResetBinding extends ItemCardBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // The include lives inside the root (slot 0) and is stored in slot 10, which the
        // constructor casts to ToolbarWithBackBinding.
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {10}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_stripe, 1);
        sViewsWithIds.put(R.id.background_view, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.separator, 4);
        sViewsWithIds.put(R.id.content_layout, 5);
        sViewsWithIds.put(R.id.thumbnail, 6);
        sViewsWithIds.put(R.id.footer_layout, 7);
        sViewsWithIds.put(R.id.footer_text, 8);
        sViewsWithIds.put(R.id.badge_icon, 9);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public FragmentPlatinumResetBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: the root, the nine views found by id, and the toolbar include.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragmentPlatinumResetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (View) bindings[1], (View) bindings[2], (TextView) bindings[3], (View) bindings[4], (ConstraintLayout) bindings[5], (ImageView) bindings[6], (ConstraintLayout) bindings[7], (TextView) bindings[8], (ImageView) bindings[9], (ToolbarWithBackBinding) bindings[10]);
        // Makes the include a child binding before the first full rebind is scheduled.
        setContainedBinding(this.includedBar);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x4 alone is enough because it is in every mask tested in
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        // The include keeps its own flags, so it is invalidated too and a full rebind also redraws
        // the toolbar.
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
        // Pending work in the include counts as pending for this binding.
        if (includedBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false and leaves the variable unset.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setCard((PlatinumResetViewModel) variable);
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
    public void setCard(PlatinumResetViewModel card) {
        this.card = card;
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
        // Both paths return false, so no field change triggers a pass.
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
        PlatinumResetViewModel v_card = this.card;
        // 0x5 = 0x1 (viewModel set) | 0x4 (full rebind). A new card alone (0x2) leaves the toolbar
        // untouched.
        if ((dirtyFlags & 0x5L) != 0) {
            this.includedBar.setViewState(v_viewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Only a full rebind attaches the listener. The click handler reads card on each
            // click, so setCard needs no re-attach.
            this.contentLayout.setOnClickListener(mCallback1);
        }
        // Runs after setViewState, so the include's pass uses the new state.
        executeBindingsOn(this.includedBar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                PlatinumResetViewModel model = this.card;
                // A click that comes before setCard is ignored.
                if (model != null) {
                    model.setResetRequested();
                }
                break;
            }
        }
    }
}
