/*
 * Binds a no-network screen whose only data-driven part is the included toolbar, which receives
 * the ToolbarViewModel set as viewState. The title, icon, root layout and subtitle are found once
 * by id and are not updated by this binding. Setting a variable sets a dirty bit and requests a
 * rebind. executeBindings then hands viewState to the toolbar and runs the toolbar's bindings.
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
import platinum.NoNetworkViewModel;
import uk.co.mirashowers.R;

/**
 * Binding of the no network screen: the toolbar follows viewState.
 */
public class FragmentPlatinumNoNetworkBinding extends ItemRowBinding {

    /**
     * Slot 0 includes toolbar_with_back, bound into slot 1 of the six-slot array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {1}, new int[] {R.layout.toolbar_with_back});
        // The remaining four slots map ids to the views that the constructor passes to the
        // superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.icon_image, 3);
        sViewsWithIds.put(R.id.root_layout, 4);
        sViewsWithIds.put(R.id.subtitle_text, 5);
    }

    private final ConstraintLayout mboundView0;
    /**
     * Bits: 0x1 viewState, 0x2 listItem, 0x4 full rebind. Starting at -1 marks everything dirty
     * before the first pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentPlatinumNoNetworkBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentPlatinumNoNetworkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved, but no observable is registered in it, so
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 1, (ToolbarWithBackBinding) bindings[1], (TextView) bindings[2], (ImageView) bindings[3], (ConstraintLayout) bindings[4], (TextView) bindings[5]);
        // The toolbar is referenced as toolbarInclude and is tied to this binding's lifecycle.
        setContainedBinding(this.toolbarInclude);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone triggers the toolbar branch, because that branch's mask 0x5 includes it.
            mDirtyFlags = 0x4L;
        }
        // The toolbar keeps its own flags, so it is invalidated separately.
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
        // Id 11 sets viewState and id 12 the list item; other ids return false.
        if (11 == variableId) {
            setViewState((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setListItem((NoNetworkViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewState(ToolbarViewModel viewState) {
        this.viewState = viewState;
        synchronized (this) {
            // Sets 0x1, which the toolbar branch tests.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setListItem(NoNetworkViewModel listItem) {
        this.listItem = listItem;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so every call returns false whatever the ids.
        if (fieldId != 0) {
            return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and cleared under the lock, so changes during the pass schedule
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_viewState = this.viewState;
        NoNetworkViewModel v_listItem = this.listItem;
        // 0x5 is full (0x4) | viewState (0x1).
        if ((dirtyFlags & 0x5L) != 0) {
            this.toolbarInclude.setViewState(v_viewState);
        }
        // Runs on every pass, so the toolbar applies the viewState just handed to it.
        executeBindingsOn(this.toolbarInclude);
    }
}
