/*
 * Binds a layout with a constraint-layout root and one frame container, and passes the frame to
 * the superclass. The constructor fills a two-slot array: the root in slot 0 and the container in
 * slot 1. It then clears the root's tag, tags the root with this binding and invalidates. No
 * variables or observed fields are bound, so the dirty flag is the only state. invalidateAll sets
 * it, hasPendingBindings reads it and executeBindings clears it, each under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a layout with a fragment_container frame and no bound variables or observables.
 */
public class ActivityFirmwareUpdateBindingImpl extends FrameContainerBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Slot 1 is the index the constructor casts to FrameLayout. Slot 0 is left for the root.
        VIEW_IDS.put(uk.co.mirashowers.R.id.fragment_container, 1);
    }

    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    public ActivityFirmwareUpdateBindingImpl(DataBindingComponent bindingComponent, View fragment) {
        // Size 2 covers the root and the fragment container.
        this(bindingComponent, fragment, mapBindings(bindingComponent, fragment, 2, INCLUDES, VIEW_IDS));
    }

    private ActivityFirmwareUpdateBindingImpl(
            DataBindingComponent bindingComponent,
            View fragment,
            Object[] bindings
    ) {
        // The 0 is the count of observed local fields, which is why onFieldChange has nothing to
        // react to.
        super(
                bindingComponent,
                fragment,
                0,
                (FrameLayout) bindings[1]
        );

        // Replaced by the single invalidation bit in invalidateAll.
        dirtyFlags = -1L;

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        setRootTag(fragment);

        // This schedules the first binding pass through requestRebind.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {

        // With no expressions to apply, binding only clears the pending state.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
