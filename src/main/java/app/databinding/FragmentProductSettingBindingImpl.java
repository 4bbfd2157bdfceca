/*
 * Connects a product settings screen's views to two view models. setItems and setData each store a
 * model, set a dirty bit and request a rebind. executeBindings then copies and clears the bits
 * under the object's lock and updates only the views whose mask matches. ProductSettingsViewModel
 * supplies the settings list's adapter, and ToolbarViewModel is pushed into the included toolbar
 * binding, whose own pending work is flushed in the same pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SettingListAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.ProductSettingsViewModel;
import app.viewmodel2.ToolbarViewModel;
import uk.co.mirashowers.R;

/**
 * Binds the settings list adapter from ProductSettingsViewModel and the included toolbar from
 * ToolbarViewModel. Flag bits: 0 toolbar, 1 items, 2 data, 3 full rebind.
 */
public class FragmentProductSettingBindingImpl extends ViewsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set. The constructor's invalidateAll then replaces it with the
     * full-rebind bit alone, and executeBindings resets it to 0 after copying it.
     */
    private long dirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentProductSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There are five slots: 0 the root, 1 the settings list, 2 the included toolbar, 3 the
        // divider and 4 the bottom margin.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentProductSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields. Local field 0 is the toolbar binding,
        // handled in onFieldChange. The array slots are passed in the order the base constructor
        // takes them, not in index order.
        super(bindingComponent, root, 1, (View) bindings[4] , (View) bindings[3] ,(RecyclerView) bindings[1]  ,(ToolbarWithBackBinding) bindings[2] );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tags that mapBindings read to locate these views.
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        // Makes this the containing binding, so the toolbar's rebind requests are routed through
        // this one.
        this.setContainedBinding(this.headerInclude);
        this.setRootTag(root);
        // Runs last because it calls into headerInclude, which the super call must already have
        // assigned.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // A value of the wrong type throws ClassCastException from the cast. An unknown id changes
        // nothing and returns false.
        if (11 == variableId) {
            setItems((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setData((ProductSettingsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            if (this.dirtyFlags != 0)
                return true;
        }
        // Evaluates to the toolbar binding's own pending state, so a toolbar with queued changes
        // keeps this binding pending even when its own flags are 0.
        return !(!this.headerInclude.hasPendingBindings()) || false;

    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Bit 3 is in both masks below, so it alone forces every binding.
            this.dirtyFlags = 8;
        }
        this.headerInclude.invalidateAll();
        this.requestRebind();

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        switch (localFieldId) {
            case 0:
                return this.onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            default:
                return false;
        }

    }

    @Override
    public void setItems(ToolbarViewModel items) {
        // The model is stored before the bit is set, so the pass that the bit triggers reads the
        // new model.
        this.mItems = items;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();

    }

    @Override
    public void setData(ProductSettingsViewModel data) {
        this.mTarget = data;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(12);
        super.requestRebind();

    }

    @Override
    protected void executeBindings() {

        long dirty;

        ToolbarViewModel mMesssize;
        ProductSettingsViewModel viewModelName;
        SettingListAdapter settingsListAdapter = null;

        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        mMesssize = this.mItems;
        viewModelName = this.mTarget;

        // 12 means data or a full rebind. The adapter is set again, to null when there is no data
        // view model.
        boolean dataBoolean = (dirty & 12L) != 0;

        // 10 means items or a full rebind.
        long view = (dirty & 10L);
        // After setData alone, dirty is 4: 4 & 12 is nonzero, so the adapter is replaced, while 4
        // & 10 is 0, so the toolbar is left alone.
        if (dataBoolean) {
            if (viewModelName != null) {
                settingsListAdapter = viewModelName.getMenuAdapter();
            }
            BindingAdapters.setAdapter(this.recyclerView, settingsListAdapter);
        }

        if (view != 0) {
            this.headerInclude.setViewState(mMesssize);
        }

        // This always runs so the toolbar's own pending changes flush with this pass.
        ViewDataBinding.executeBindingsOn(this.headerInclude);

    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The toolbar_with_back layout is included inside view slot 0, and its binding fills slot
        // 2.
        sIncludes.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{2}, new int[]{R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.product_setting_divider, 3);
        sViewsWithIds.put(R.id.product_setting_bottom_margin, 4);
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding toolbarWithBackBinding, int fieldId) {
        boolean dirty = false;

        // Field id 0 means the whole included binding changed.
        if (fieldId == 0) {
            // Setting bit value 1 only schedules a pass. No mask in executeBindings tests it, so
            // its only effect is the toolbar flush at the end.
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        // Any other field id is ignored and reported as no change.
        return dirty;

    }
}
