/*
 * Binds the offline product layout. The root, an included toolbar layout and three views found by
 * id fill five slots, and the ToolbarViewModel is passed on to the include. Each setter stores its
 * model, sets a dirty bit (0x1 for viewModel, 0x2 for presenter) and requests a rebind, while
 * invalidateAll sets 0x4. executeBindings reads and clears the bits under the lock, hands the
 * model to the include, and then runs the include's own pending bindings.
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
import platinum.offline.OfflineProductListViewModel;
import uk.co.mirashowers.R;

/**
 * Binding of the offline product screen: the toolbar follows viewModel.
 */
public class FragmentPlatinumProductOfflineBinding extends ListItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The include sits inside the root (slot 0) and is stored in slot 1, which the constructor
        // casts to ImagePairBinding.
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back_transperent"}, new int[] {1}, new int[] {R.layout.toolbar_with_back_transperent});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_title, 2);
        sViewsWithIds.put(R.id.item_icon, 3);
        sViewsWithIds.put(R.id.item_subtitle, 4);
    }

    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentPlatinumProductOfflineBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 is the root, 1 is the included toolbar, and 2 to 4 are the title, icon and
        // subtitle views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentPlatinumProductOfflineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ImagePairBinding) bindings[1], (TextView) bindings[2], (ImageView) bindings[3], (TextView) bindings[4]);
        // Registers the include as a child binding before invalidateAll schedules the first pass.
        setContainedBinding(this.imagePair);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning replaces any pending bits. That is enough, because 0x4 is in the mask
            // tested in executeBindings, so the toolbar model is pushed again.
            mDirtyFlags = 0x4L;
        }
        imagePair.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The include keeps its own dirty flags, so its pending work counts as pending here.
        if (imagePair.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false, so the caller can tell the variable was not taken.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setPresenter((OfflineProductListViewModel) variable);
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
    public void setPresenter(OfflineProductListViewModel presenter) {
        this.mPresenter = presenter;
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
        // Both paths return false, so no observed field change here schedules a pass.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_mViewModel = this.mViewModel;
        OfflineProductListViewModel v_mPresenter = this.mPresenter;
        // 0x5 = 0x1 (viewModel set) | 0x4 (full rebind). When only the presenter was set (0x2),
        // its bit is cleared in this pass without any view being updated.
        if ((dirtyFlags & 0x5L) != 0) {
            this.imagePair.setViewModel(v_mViewModel);
        }
        // Runs the include's pending bindings now, after its view model was set above.
        executeBindingsOn(this.imagePair);
    }
}
