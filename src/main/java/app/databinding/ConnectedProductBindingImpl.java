/*
 * Binds a ConstraintLayout screen holding a RecyclerView, a title, two spacer views and an
 * included toolbar layout. Each setter stores its variable, sets a dirty bit under a lock and
 * requests a rebind. executeBindings later takes and clears the bits and updates only what they
 * cover: the list adapter from the presenter and the toolbar state from the view model.
 * invalidateAll, hasPendingBindings and executeBindings also reach into the nested toolbar
 * binding, so both bindings are refreshed and reported together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.adapters.ConnectedProductsAdapter;
import app.chart.BindingAdapters;
import uk.co.mirashowers.R;

public class ConnectedProductBindingImpl extends ConnectedProductBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are six slots: 0 the root, 1 the list, 2 the included toolbar, 3 the title, 4 the
        // divider and 5 the bottom margin.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_with_back"},
            new int[] {2},
            new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.connected_product_title, 3);
        sViewsWithIds.put(R.id.technical_info_divider, 4);
        sViewsWithIds.put(R.id.product_setting_bottom_margin, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ConnectedProductBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ConnectedProductBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 is passed before slot 4 because the base constructor takes the margin before the
        // divider. onFieldChange treats local field 0 as the toolbar.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (app.databinding.ToolbarWithBackBinding) bindings[2]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[4]
            );
        this.connectedProductList.setTag(null);
        // Makes this binding the toolbar's container, so rebind requests from the toolbar are
        // routed through this binding.
        setContainedBinding(this.toolbarWithBack);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 marks a full refresh. It appears in both masks used by executeBindings,
                // so the adapter and the toolbar state are both rebuilt.
                mDirtyFlags = 0x8L;
        }
        toolbarWithBack.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarWithBack.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 11 and 12 match the ids the setters pass to notifyPropertyChanged. Any other id
        // returns false, and a value of the wrong type throws ClassCastException.
        if (11 == variableId) {
            setViewModel((app.viewmodel2.ToolbarViewModel) variable);
        }
        else if (12 == variableId) {
            setPresenter((app.viewmodel2.ProductConnectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((app.databinding.ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(app.databinding.ToolbarWithBackBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable app.viewmodel2.ToolbarViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable app.viewmodel2.ProductConnectViewModel Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags in one locked step means that a setter running during
            // this pass sets its bit again for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConnectedProductsAdapter presenterAdapter = null;
        app.viewmodel2.ToolbarViewModel viewModel = this.mViewModel;
        app.viewmodel2.ProductConnectViewModel
        presenter = this.mPresenter;

        // Mask 0xc covers the presenter (0x4) or a full refresh (0x8). After only setPresenter the
        // flags are 0x4: 0x4 & 0xc is nonzero, so the adapter is read and bound, while 0x4 & 0xa
        // is 0, so the toolbar is left alone.
        if ((dirtyFlags & 0xcL) != 0) {
                if (presenter != null) {
                    // read presenter.adapter
                    presenterAdapter = presenter.getAdapter();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            BindingAdapters.bindAdapter(this.connectedProductList, presenterAdapter);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.toolbarWithBack.setViewState(viewModel);
        }
        // The toolbar's own pending bindings run on every pass, whatever bits were set here.
        executeBindingsOn(this.toolbarWithBack);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): presenter
        flag 3 (0x8L): null
    flag mapping end*/
}
