/*
 * Binds a two-button alert layout with a title, a description and no/yes buttons, none of which
 * receives a bound value. The constructor maps the five views, clears their lookup tags and calls
 * invalidateAll, which sets the single dirty bit and asks for a rebind. executeBindings then only
 * clears that bit, so hasPendingBindings is true just between those two calls.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;

public class AlertWithOptionButtonBindingImpl extends TwoButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots in the five-entry binding array are 1 title, 2 description, 3 no button and 4 yes
        // button; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reset_title, 1);
        sViewsWithIds.put(R.id.reset_desc, 2);
        sViewsWithIds.put(R.id.reset_no, 3);
        sViewsWithIds.put(R.id.reset_yes, 4);
    }

    private final ConstraintLayout mRootView;
    private long mDirtyFlags = -1L;

    public AlertWithOptionButtonBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AlertWithOptionButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views go to the parent in the order it expects (description, no, title, yes), not in
        // slot order; the 0 means no observable fields are watched.
        super(bindingComponent, root, 0, (TextView) bindings[2], (Button) bindings[3], (TextView) bindings[1], (Button) bindings[4]);
        this.mRootView = ((ConstraintLayout) bindings[0]);
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is reported as set, though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is nothing to react to, so no change ever schedules a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
