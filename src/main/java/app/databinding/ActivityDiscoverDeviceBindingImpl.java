/*
 * Binds a layout whose root is a ConstraintLayout holding a FrameLayout container. It has no
 * variables or observed fields, so each binding cycle only sets and clears a single dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;

public class ActivityDiscoverDeviceBindingImpl   extends FrameBinding {

    private long dirtyFlags = -1L;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;


    public ActivityDiscoverDeviceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slot 0 of the two-slot array is the root view and slot 1 is the fragment container, as
        // registered in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActivityDiscoverDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] mapBind) {
        super(bindingComponent, root, 0, (FrameLayout) mapBind[1] );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) mapBind[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Bit 0 is the only flag here. executeBindings resets it to zero, which
            // hasPendingBindings then reports as nothing pending.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }

    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps the container's view id to slot 1, so mapBindings stores it where the constructor's
        // FrameLayout cast reads it.
        sViewsWithIds.put(R.id.fragment_container, 1);
    }
}
