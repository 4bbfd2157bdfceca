/*
 * Binds a layout with a constraint-layout root, whose frame container is passed to the superclass.
 * The constructor maps two slots, clears the root's tag, tags the root with this binding and
 * invalidates, which requests a rebind. The dirty flag is the only state. invalidateAll sets it to
 * 1, hasPendingBindings reports whether it is nonzero and executeBindings zeroes it, each under
 * the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;

/**
 * Binds a layout whose only view of interest is the fragment container. It has no variables, so
 * binding only clears the flags.
 */
public class ActivityHelpAndSupportBindingImpl
        extends FrameContainerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1; slot 0 is the root.
        sViewsWithIds.put(R.id.fragment_container, 1);
    }

    public ActivityHelpAndSupportBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 for the root and 1 for the fragment container.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActivityHelpAndSupportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so onFieldChange always returns false.
        super(bindingComponent, root, 0, (FrameLayout) bindings[1]);
        // Any nonzero value means pending. The invalidateAll call below narrows it to 1.
        dirtyFlags = -1;
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag((Object) null);
        // The root is tagged with this binding after its own tag is cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only bit used, meaning rebind all.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A set flag stays pending until executeBindings clears it.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to apply, so clearing the flag is the whole binding pass.
            dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
