/*
 * Binding for a screen holding a WebView and an included toolbar_with_back binding. It forwards a
 * ToolbarViewModel to the toolbar and keeps an AlexaLinkingViewModel that no view reads here.
 * setViewModel and invalidateAll set bits and request a rebind. executeBindings then passes the
 * model to the toolbar only when 0x8 or 0x2 is set, and afterwards runs the toolbar's own
 * bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.AlexaLinkingViewModel;
import app.viewmodel2.ToolbarViewModel;
import uk.co.mirashowers.R;

public class WebViewScreenBinding extends WebPageBinding {
    /**
     * Three slots: the root at 0, the toolbar include at 1 and web_view at 2.
     */
    private static final ViewDataBinding.IncludedLayouts sLayoutIds = new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The root at index 0 includes toolbar_with_back, and its binding is placed in slot 1.
        sLayoutIds.setIncludes(
                0,
                new String[]{"toolbar_with_back"},
                new int[]{1},
                new int[]{R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.web_view, 2);
    }

    private final ConstraintLayout rootLayout;
    /**
     * Bits: 0x1 toolbar changed, 0x2 viewModel set, 0x8 full refresh. -1 marks everything dirty
     * before the first pass.
     */
    private long mDirtyFlags = -1L;

    public WebViewScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sLayoutIds, sViewsWithIds));
    }

    private WebViewScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0, which onFieldChange maps to the toolbar.
        super(bindingComponent, root, 1, (ToolbarWithBackBinding) bindings[1], (WebView) bindings[2]);
        // Makes this binding the container of the toolbar binding.
        setContainedBinding(toolbar);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding Toolbar, int fieldId) {
        // fieldId 0 is a whole-object change, and other property ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 is the toolbar model and 12 the linking model; other ids return false.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setAlexaLinkViewModel((AlexaLinkingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding also counts as pending while the toolbar has its own work queued.
        return toolbar.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 falls inside the 0xa mask, so the next pass re-sends the view model to the
            // toolbar.
            mDirtyFlags = 0x8L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(ToolbarViewModel ViewModel) {
        viewModel = ViewModel;
        synchronized (this) {
            // 0x2 also falls inside 0xa, so a new model reaches the toolbar on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setAlexaLinkViewModel(AlexaLinkingViewModel ToolbarViewModel) {
        // Stored without a dirty bit or a rebind, and executeBindings does not read it.
        this.alexaLinkViewModel = ToolbarViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy and clear under the lock, so a change during the pass schedules another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        ToolbarViewModel ViewModel = viewModel;

        // 0xa is 0x8 or 0x2; a toolbar change alone (0x1) skips setViewState.
        if ((dirtyFlags & 0xaL) != 0) {
            toolbar.setViewState(ViewModel);
        }
        // Runs the toolbar binding's pending work in the same pass.
        executeBindingsOn(toolbar);
    }
}
