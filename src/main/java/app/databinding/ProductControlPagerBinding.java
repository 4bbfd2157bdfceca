/*
 * Binds a tabbed screen made of a tab layout, a lockable view pager and an included toolbar
 * binding held in footer. The only value it pushes is the ToolbarViewModel set through setUiState,
 * which it hands on to footer. setUiState sets bit 0x2 and requests a rebind. executeBindings then
 * gives the model to footer and runs footer's own pending bindings on every pass. invalidateAll
 * and hasPendingBindings also reach into footer, so the two bindings stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.dordalor.miraapp.ui.customview.LockableViewPager;

import app.viewmodel2.PlaceholderViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Binds the tabbed product control screen. Its only bound data is the footer model passed to the
 * included footer. dirtyFlags bits: 0x1 footer, 0x2 uiModel set, 0x8 full rebind.
 */
public class ProductControlPagerBinding
extends TabsBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    static {
        // Four view slots: root at 0, the included toolbar at 1, tab layout at 2 and pager at 3.
        // The include entry places toolbar_with_back at index 1 under the root at 0.
        includes = new ViewDataBinding.IncludedLayouts(4);
        ProductControlPagerBinding.includes.setIncludes(0, new String[] { "toolbar_with_back" }, new int[] { 1 }, new int[] { uk.co.mirashowers.R.layout.toolbar_with_back });
        (sViewsWithIds = new SparseIntArray()).put(uk.co.mirashowers.R.id.product_control_view_pager_tab_layout, 2);
        ProductControlPagerBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_view_pager, 3);
    }

    public ProductControlPagerBinding(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, ProductControlPagerBinding.includes, ProductControlPagerBinding.sViewsWithIds));
    }

    private ProductControlPagerBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // 1 registration slot, slot 0, is used for the included footer binding.
        super(bindingComponent, view, 1, (LockableViewPager) array[3], (TabLayout) array[2], (ToolbarWithBackBinding) array[1]);
        // -1 is replaced by 8 in invalidateAll below.
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) array[0];
        this.rootLayout.setTag((Object) null);
        // Makes footer a child of this binding, so its bindings are run from this binding's
        // executeBindings.
        this.setContainedBinding((ViewDataBinding) this.footer);
        this.setRootTag(view);
        this.invalidateAll();
    }

    /**
     * Only field id 0 sets bit 0x1. That bit is outside the executeBindings mask, so it only
     * causes a pass, in which executeBindingsOn updates footer.
     */
    private boolean onChangeToolbarBinding(final ToolbarWithBackBinding toolbarWithBackBinding, final int n) {
        final boolean b = n == 0;
        if (b) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return b;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 11 and 12 are the only accepted variables. Returning false for any other id tells
        // the caller the variable was not taken.
        if (11 == variableId) {
            setUiState((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setListViewModel((PlaceholderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own bits are checked under the lock and footer's outside it, so a pending toolbar
            // update also counts.
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 forces uiModel to be handed to footer again. footer is also invalidated, so
            // all of its views rebind.
            this.dirtyFlags = 8L;
        }
        this.footer.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        if (n != 0) {
            return false;
        }
        // Any slot other than 0 is ignored.
        return this.onChangeToolbarBinding((ToolbarWithBackBinding) o, n2);
    }

    @Override
    public void setUiState(ToolbarViewModel uiModel) {
        this.uiModel = uiModel;
        synchronized (this) {
            // notifyPropertyChanged(11) uses the same id that setVariable maps to this setter.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setListViewModel(PlaceholderViewModel listViewModel) {
        // Only stores the model. No bit is set, no rebind is requested, and executeBindings never
        // reads it.
        this.listViewModel = listViewModel;
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final ToolbarViewModel uiModel = this.uiModel;
        // The footer bit 0x1 is not in this mask. Toolbar changes are applied by
        // executeBindingsOn on the next line, which runs on every pass.
        if ((dirtyFlags & 0xAL) != 0L) {
            // A null uiModel is passed on to footer as is.
            this.footer.setViewState(uiModel);
        }
        ViewDataBinding.executeBindingsOn((ViewDataBinding) this.footer);
    }
}
