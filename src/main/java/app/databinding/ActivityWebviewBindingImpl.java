/*
 * Binds the web view screen layout, which holds a root, an included toolbar, a progress bar and a
 * web view. The constructor, invalidateAll and the toolbar change callback record pending work as
 * bits in mDirtyFlags. executeBindings clears those bits and then only pushes pending bindings
 * down into the toolbar include, because no view here takes a bound value. hasPendingBindings
 * reports work waiting in either this binding or the include.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;
import app.viewmodel2.WebContentViewModel;

public class ActivityWebviewBindingImpl extends WebViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 (the root) holds the include named toolbar, whose binding lands in slot 1 of the
        // four-slot array built by mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {1}, new int[] {R.layout.toolbar});
        // These are views with ids but no binding expression: the progress bar goes to slot 2 and
        // the web view to slot 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webview_progress, 2);
        sViewsWithIds.put(R.id.web_view, 3);
    }
    /**
     * Starts with every bit set so the first executeBindings runs before any setter is called; bit
     * 1 marks a toolbar change and bit 4 a full refresh.
     */
    private long mDirtyFlags = -1L;

    public ActivityWebviewBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityWebviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, local id 0, which onFieldChange maps to the toolbar
        // include.
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[0], (ToolbarTitleBinding) bindings[1], (WebView) bindings[3], (ProgressBar) bindings[2]);
        this.root.setTag(null);
        // Registers this binding as the container of the toolbar include.
        setContainedBinding(this.toolbarInclude);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        // Marks the toolbar include fully dirty as well, so both are redrawn on the next pass.
        this.toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 12 is accepted; any other id returns false so the caller knows nothing
        // was set.
        if (12 == variableId) {
            setViewModel((WebContentViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolbarData((ToolbarTitleBinding) object, fieldId); }
        return false;
    }

    private boolean onChangeToolbarData(ToolbarTitleBinding toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable WebContentViewModel viewModel) {
        // Stores the model without setting a dirty bit, so this call alone triggers no rebind.
        this.mViewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Nothing in this layout is bound directly, so the pass only forwards to the toolbar
        // include.
        ViewDataBinding.executeBindingsOn(toolbarInclude);
    }

}
