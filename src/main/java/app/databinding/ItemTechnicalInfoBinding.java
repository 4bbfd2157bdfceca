/*
 * Shows a TechnicalInfoItemViewModel's name and value in two text views of a header layout. There
 * are no observable fields (the local field count is 0), so the texts change only when
 * setHeaderState stores a new model (bit 0x1) or invalidateAll sets 0x2. executeBindings then
 * reads and clears the flags under the lock and rewrites both texts.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.TechnicalInfoItemViewModel;
import uk.co.mirashowers.R;

/**
 * Binding of one technical information row: the title and value of headerState's name and value.
 */
public class ItemTechnicalInfoBinding extends SectionHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_divider, 1);
        sViewsWithIds.put(R.id.header_title, 2);
        sViewsWithIds.put(R.id.header_subtitle, 3);
    }

    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ItemTechnicalInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemTechnicalInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the divider, slot 2 the title and slot 3 the subtitle; the 0 means there are
        // no observable slots.
        super(bindingComponent, root, 0, (View) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full refresh bit; the 0x3 mask in executeBindings covers this bit and the
            // model bit 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is accepted; the cast throws ClassCastException if a value of another type
        // arrives under that id.
        if (12 == variableId) {
            setHeaderState((TechnicalInfoItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHeaderState(TechnicalInfoItemViewModel headerState) {
        this.headerState = headerState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are ever registered, so every call returns false whatever the ids are.
        if (fieldId != 0) {
            return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TechnicalInfoItemViewModel v_headerState = this.headerState;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null model sets both texts to null; otherwise the name goes to the title and the
            // value to the subtitle, both read through getNameValue at bind time.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerTitle, v_headerState != null ? v_headerState.getNameValue().getName() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerSubtitle, v_headerState != null ? v_headerState.getNameValue().getValue() : null);
        }
    }
}
