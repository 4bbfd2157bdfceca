/*
 * Binds a fixed error alert layout with a title, a description and an OK button. None of these
 * takes a variable, so a binding pass only clears a dirty flag. The constructor maps the root view
 * into a four-slot array and passes the three widgets up to the parent. It then marks everything
 * dirty and asks for a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class AlertGeneralErrorBindingImpl extends TwoTextButtonBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root
     * layout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.alert_error_title, 1);
        sViewsWithIds.put(uk.co.mirashowers.R.id.alert_error_desc, 2);
        sViewsWithIds.put(uk.co.mirashowers.R.id.alert_with_ok_button, 3);
    }
    /**
     * Starts at -1, so every bit is set until the constructor's invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public AlertGeneralErrorBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AlertGeneralErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The description in slot 2 is passed first and the title in slot 1 second, followed by
        // the button in slot 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[3]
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
        // Zero local fields are registered, so no observed change can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass, so hasPendingBindings returns false until
        // invalidateAll runs again.
        synchronized(this) {
                dirtyFlags = 0L;
        }
    }

}
