/*
 * Binds a dialog layout with a title, description, checkbox, terms text and two buttons, mapping
 * its seven views into the base binding's fields without binding any data. dirtyFlags, guarded by
 * synchronized(this), is set only by invalidateAll() and cleared only by executeBindings(). It
 * therefore tracks only whether a pass is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding with no observed fields and no bound expressions. onFieldChange() never reports a change, and executeBindings()
 * only clears the flags.
 */
public class AlertRemoteWarningBindingImpl extends CheckBoxDialogBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Maps view ids to bindings-array slots 1 to 6. Slot 0 is the root layout, which the
     * constructor casts on its own.
     */
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(uk.co.mirashowers.R.id.reset_title, 1);
        viewIds.put(uk.co.mirashowers.R.id.reset_desc, 2);
        viewIds.put(uk.co.mirashowers.R.id.chkeckbox, 3);
        viewIds.put(uk.co.mirashowers.R.id.term_privacy, 4);
        viewIds.put(uk.co.mirashowers.R.id.reset_no, 5);
        viewIds.put(uk.co.mirashowers.R.id.reset_yes, 6);
    }

    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public AlertRemoteWarningBindingImpl(androidx.databinding.DataBindingComponent listener, View view) {
        // With includes null there is no included layout, and the array has seven slots, 0 to 6.
        this(listener, view, mapBindings(listener, view, 7, includes, viewIds));
    }

    private AlertRemoteWarningBindingImpl(androidx.databinding.DataBindingComponent listener, View view, Object[] objArr) {
        // The 0 means no local ids are observed. Each cast reads the slot number given in the
        // static block.
        super(listener, view, 0, (CheckBox) objArr[3], (TextView) objArr[2], (Button) objArr[5], (TextView) objArr[1], (Button) objArr[6], (TextView) objArr[4]);
        rootLayout = (ConstraintLayout) objArr[0];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets a single bit, so hasPendingBindings() reports work until the next
            // executeBindings() clears it.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to write to views. Clearing the flags is what makes hasPendingBindings() return false
        // afterwards.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

}
