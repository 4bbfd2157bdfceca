/*
 * Binding for a toast layout that has no variables and no observed fields. Its five child views
 * are found by resource id and handed to the parent, so binding does no more than clear the dirty
 * bits.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import uk.co.mirashowers.R;

public class CustomToastBinding extends DividerRowBinding {

    @Nullable
    private static final IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        // Slots 1 to 5 are filled by resource id; slot 0 is the root.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.custom_toast_layout_id, 1);
        VIEW_IDS.put(R.id.img_tick, 2);
        VIEW_IDS.put(R.id.product_title, 3);
        VIEW_IDS.put(R.id.common_toolbar_title, 4);
        VIEW_IDS.put(R.id.bottom_view, 5);
    }

    private final ConstraintLayout rootLayout;

    // Bit set of pending binding changes
    private long dirtyFlags = -1;

    public CustomToastBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS));
    }

    private CustomToastBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, so onFieldChange always returns
        // false.
        super(bindingComponent, root, 0, (View) bindings[5]
                , (TextView) bindings[4], (ConstraintLayout) bindings[1]
                , (ImageView) bindings[2], (TextView) bindings[3]);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 keeps hasPendingBindings true until the next executeBindings.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // No variable is stored, yet every id is reported as set.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so this pass only clears the pending state.
            this.dirtyFlags = 0;
        }
    }
}
