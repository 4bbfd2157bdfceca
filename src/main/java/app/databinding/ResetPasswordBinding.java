/*
 * Binding for a reset screen whose layout has six id-tagged views and no bound variables: a title,
 * a description, a checkbox, a terms text and two buttons. The constructor locates the views with
 * mapBindings, hands them to OptionsBinding and schedules one rebind. Since nothing is observed,
 * executeBindings only clears the dirty flag.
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
import uk.co.mirashowers.R;

public class ResetPasswordBinding extends OptionsBinding {
    /**
     * Null because the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sLayoutIds = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root,
        // so the ids fill slots 1 through 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reset_title, 1);
        sViewsWithIds.put(R.id.reset_desc, 2);
        sViewsWithIds.put(R.id.chkeckbox, 3);
        sViewsWithIds.put(R.id.term_privacy, 4);
        sViewsWithIds.put(R.id.reset_no, 5);
        sViewsWithIds.put(R.id.reset_yes, 6);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings stays true until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    private ResetPasswordBinding(DataBindingComponent bindingComponent, View root,
                         Object[] bindings) {
        // Each cast takes the slot given in sViewsWithIds; for example bindings[3] is the checkbox
        // and bindings[6] the reset_yes button. A local field count of 0 means no observables are
        // registered.
        super(bindingComponent, root, 0, (CheckBox) bindings[3], (TextView) bindings[2],
                (Button) bindings[5], (TextView) bindings[1],
                (Button) bindings[6], (TextView) bindings[4]);
        rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    public ResetPasswordBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the slot count: the root plus the six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sLayoutIds, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variableId as set without keeping the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks a pending pass, and 1 is the only bit this class uses.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to write to the views, so the pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
}
