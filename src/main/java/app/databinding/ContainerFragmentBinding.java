/*
 * Binds a layout whose only mapped child is a FrameLayout fragment container, and it has no
 * variables to bind. The constructor maps the root into a two-slot array, hands the container up
 * and clears the root's tag. It then calls invalidateAll, after which executeBindings just resets
 * the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ContainerFragmentBinding extends ContainerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 receives the fragment container; slot 0 is left for the root ConstraintLayout.
        sViewsWithIds.put(uk.co.mirashowers.R.id.fragment_container, 1);
    }
    /**
     * Holds -1 until the constructor's invalidateAll sets it to 0x1; hasPendingBindings reports
     * true while it is non-zero.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public ContainerFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ContainerFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass only clears the flag, which makes hasPendingBindings false
        // until the next invalidateAll.
        synchronized(this) {
                dirtyFlags = 0L;
        }
    }

}
