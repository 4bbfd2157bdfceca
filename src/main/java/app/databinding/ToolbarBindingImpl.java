/*
 * Maps a toolbar layout into two slots and passes the toolbar and its title view to the
 * superclass; nothing in it is bound to data. The single bit set by invalidateAll is cleared by
 * executeBindings, so hasPendingBindings is true only from invalidation until the next bind. Any
 * title text has to be set on the view directly.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binding for a toolbar whose root view is the MaterialToolbar itself (slot 0). The title view is
 * found by id in slot 1.
 */
public class ToolbarBindingImpl extends ToolbarTitleBinding {

    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(uk.co.mirashowers.R.id.txt_title, 1);
    }

    private long dirtyFlags;

    public ToolbarBindingImpl(DataBindingComponent bindingComponent, View fragment) {
        this(bindingComponent, fragment, mapBindings(bindingComponent, fragment, 2, INCLUDES, VIEW_IDS));
    }

    private ToolbarBindingImpl(
            DataBindingComponent bindingComponent,
            View fragment,
            Object[] bindings
    ) {
        super(
                bindingComponent,
                fragment,
                0,
                (MaterialToolbar) bindings[0],
                (AppCompatTextView) bindings[1]
        );

        // Replaced by the single invalidation bit in invalidateAll.
        dirtyFlags = -1L;

        // Clears the tag on the toolbar view; setRootTag then stores this binding on the root
        // view.
        toolbar.setTag(null);

        setRootTag(fragment);

        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // There are no variables: the value is ignored for every id and true is returned.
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
        // No observables are registered (the local field count is 0), so no change is ever
        // accepted.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions to apply. Clearing the flags is the whole bind.
        synchronized (this) {
            dirtyFlags = 0L;
        }

    }
}
