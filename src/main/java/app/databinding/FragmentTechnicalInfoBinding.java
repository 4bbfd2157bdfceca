/*
 * Inflates the technical information layout into the FragmentTechnicalInfoBindingBase fields. It
 * passes the toolbar model held in mItems to the included toolbar, and the adapter from mFirst to
 * the list. A setter ORs its bit into mDirtyFlags and requests a rebind, and executeBindings
 * reruns only the matching branch. Nothing here observes fields inside either model, so views
 * change only through the setters or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.chart.BindingAdapters;
import app.viewmodel2.TechnicalInfoViewModel;
import app.viewmodel2.ToolbarViewModel;
import uk.co.mirashowers.R;

/**
 * Binding of the technical information screen: the toolbar follows items, the list shows first's adapter.
 */
public class FragmentTechnicalInfoBinding extends FragmentTechnicalInfoBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Eight slots: slot 0 is the root layout and slot 7 receives the toolbar include.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {7}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.first_button, 3);
        sViewsWithIds.put(R.id.second_button, 4);
        sViewsWithIds.put(R.id.spacer, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
    }

    private final ConstraintLayout mboundView0;
    /**
     * Starts all-set. The constructor's invalidateAll narrows it to 0x4, the bit both masks
     * include.
     */
    private long mDirtyFlags = -1L;

    public FragmentTechnicalInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentTechnicalInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 is passed, but updateRegistration is never called, so no
        // observable is ever tracked.
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[1], (View) bindings[2], (Button) bindings[3], (Button) bindings[4], (View) bindings[5], (RecyclerView) bindings[6], (ToolbarWithBackBinding) bindings[7]);
        setContainedBinding(this.headerInclude);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        headerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 goes to setItems as a ToolbarViewModel and id 12 goes to setFirst. Any other id
        // returns false.
        if (11 == variableId) {
            setItems((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setFirst((TechnicalInfoViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItems(ToolbarViewModel items) {
        this.mItems = items;
        synchronized (this) {
            // Bit 0x1 matches only mask 0x5, so the toolbar is re-bound and the list is left
            // alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setFirst(TechnicalInfoViewModel first) {
        this.mFirst = first;
        synchronized (this) {
            // Bit 0x2 matches only mask 0x6. Example: setFirst(model) leaves 0x2, 0x2 & 0x6 is
            // non-zero and 0x2 & 0x5 is zero, so only the list adapter is reassigned.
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
        // Both paths return false. Because no observable is registered, a field change can never
        // mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setter called during binding sets bits for the next
            // pass instead of losing them.
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_mItems = this.mItems;
        TechnicalInfoViewModel v_mFirst = this.mFirst;
        if ((dirtyFlags & 0x5L) != 0) {
            this.headerInclude.setViewState(v_mItems);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The adapter is read once per pass. A model that swaps its adapter later is picked up
            // only after setFirst or invalidateAll, and a null model passes null.
            BindingAdapters.setAdapter(this.recyclerView, v_mFirst != null ? v_mFirst.getAdapter() : null);
        }
        // The included toolbar executes its own pending bindings after the list is updated.
        executeBindingsOn(this.headerInclude);
    }
}
