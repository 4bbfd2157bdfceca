/*
 * Binds the paired-products screen, where two view models feed a grid list, a footer list, an
 * action button and an included toolbar. Each setter or observed change ORs a bit into mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits and updates only the
 * views whose mask matches. The list model's overLimit integer is observed, so a change to it
 * switches which of the two lists is shown. Clicks on the button come back through onClick to the
 * list model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PairedProductGridAdapter;
import app.adapters.PairedProductListAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.DeviceListViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class FragmentPairedProductsBindingImpl extends FragmentPairedProductsBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the title view id to slot 5, so mapBindings finds it by id rather than by a binding
     * tag.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Created once with source id 1 and attached to the action button on a full rebind; its clicks
     * arrive in onClick.
     */
    private final View.OnClickListener onClickListener;

    // Bit set of bindings that still have to be applied
    private long mDirtyFlags = -1L;

    private final ConstraintLayout rootLayout;

    static {
        // Six slots in total: 0 is the root, 1 the action button, 2 and 3 the two recycler views,
        // 4 the included toolbar_with_setting layout and 5 the title.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"toolbar_with_setting"}, new int[]{4}, new int[]{R.layout.toolbar_with_setting});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.paired_products_title, 5);
    }

    public FragmentPairedProductsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and returns the six slot objects, which the
        // private constructor casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentPairedProductsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observable slots, matching the two cases handled in onFieldChange.
        super(bindingComponent, root, 2, (RecyclerView) bindings[3], (RecyclerView) bindings[2], (TextView) bindings[5], (GridBinding) bindings[4], (Button) bindings[1]);

        rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings used to locate these views, so the binding markers do
        // not stay on them.
        rootLayout.setTag(null);
        recyclerView.setTag(null);
        footerRecyclerView.setTag(null);
        // Marks the included toolbar binding as contained by this one; its work is run from
        // executeBindings through executeBindingsOn.
        setContainedBinding(toolbar);
        actionButton.setTag(null);

        setRootTag(root);

        onClickListener = new ClickListener(this, 1);
        // Starts with every binding pending, so the first pass fills all views and attaches the
        // click listener.
        invalidateAll();
    }

    /**
     * Only field id 0 counts. It sets bit 0x1, which keeps hasPendingBindings true until the next
     * pass clears it.
     */
    private boolean onChangeToolbarViewModel(GridBinding object, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;

    }

    /**
     * A change to field 0 of the observed overLimit value sets bit 0x2, which is part of the 0x1a
     * mask that recomputes both list visibilities.
     */
    private boolean onChangeSettingValue(ObservableField<Integer> settingValue, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;

    }

    /**
     * Id 11 is the toolbar model and 12 the list model. Any other id returns false, so the caller
     * knows nothing was set, and a value of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setListViewModel((DeviceListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Work is pending if any own bit is still set, or if the included toolbar has pending work of
     * its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns 0x10 rather than ORing it in. Every mask in executeBindings contains 0x10, so this
     * one bit reapplies all views. The toolbar is invalidated as well because it keeps its own
     * flags.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    /**
     * Dispatches by local observable slot: slot 0 goes to the toolbar handler and slot 1 to the
     * overLimit handler. Unknown slots report no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolbarViewModel((GridBinding) object, fieldId);
            case 1:
                return onChangeSettingValue((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    /**
     * The source id is ignored. With no list model set the click does nothing; otherwise
     * showAction is called on the model read at click time.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        final DeviceListViewModel mListViewModel = this.mListViewModel;
        final boolean listViewModelJavaLangObjectNull = (mListViewModel) != (null);
        if (listViewModelJavaLangObjectNull) {
            mListViewModel.showAction();
        }
    }

    /**
     * Sets bit 0x4, so the next pass hands this model to the toolbar through the 0x14 mask.
     */
    @Override
    public void setViewModel(ToolbarViewModel mViewModel) {
        this.mViewModel = mViewModel;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Sets bit 0x8, which is in both the 0x18 adapter mask and the 0x1a visibility mask.
     */
    @Override
    public void setListViewModel(DeviceListViewModel mListViewModel) {
        this.mListViewModel = mListViewModel;
        synchronized (this) {
            mDirtyFlags |= 8;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Bits: 0x1 toolbar field, 0x2 overLimit value, 0x4 toolbar model, 0x8 list model, 0x10 full
     * rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change made while views are being
        // updated sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel mViewModel = this.mViewModel;
        PairedProductGridAdapter productGridAdapter = null;
        int settingValueViewVISIBLEViewGONE = 0;
        ObservableField<Integer> settingValue = null;
        PairedProductListAdapter productListAdapter = null;
        DeviceListViewModel mListViewModel = this.mListViewModel;
        Integer settingValueGet = null;
        int settingValueViewGONEViewVISIBLE = 0;
        int settingValueInt0 = 0;
        boolean settingValueInt0Boolean = false;

        // Adapters are fetched only when the list model changed or all bindings are pending. A
        // null model leaves both adapters null, and those nulls are still passed on below.
        if ((dirtyFlags & 0x18L) != 0) {

            if (mListViewModel != null) {
                productListAdapter = mListViewModel.getAdapter();
                productGridAdapter = mListViewModel.getListAdapter();
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            if (mListViewModel != null) {
                settingValue = mListViewModel.getOverLimit();
            }
            // Observes the overLimit field in slot 1, replacing whatever that slot watched before,
            // so a later change arrives as onFieldChange(1, ...).
            updateRegistration(1, settingValue);

            settingValueGet = settingValue != null ? settingValue.get() : null;
            // A null model or null value unboxes to 0. The grid is visible only for 1 and the
            // footer list only for 0. So 1 gives grid VISIBLE and footer GONE, 0 gives the
            // reverse, and 2 gives both GONE.
            settingValueInt0 = safeUnbox(settingValueGet);
            settingValueInt0Boolean = (settingValueInt0) == (0);
            settingValueViewGONEViewVISIBLE = ((settingValueInt0) == (1)) ? (View.VISIBLE) : (View.GONE);
            if ((dirtyFlags & 0x1aL) != 0) {
                if (settingValueInt0Boolean) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if ((settingValueInt0) == (1)) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            settingValueViewVISIBLEViewGONE = (settingValueInt0Boolean) ? (View.VISIBLE) : (View.GONE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.recyclerView.setVisibility(settingValueViewGONEViewVISIBLE);
            this.footerRecyclerView.setVisibility(settingValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            BindingAdapters.setGridAdapter(this.recyclerView, productGridAdapter);
            BindingAdapters.setListAdapter(this.footerRecyclerView, productListAdapter);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            toolbar.setViewModel(mViewModel);
        }
        // The listener is set only on a full rebind and stays attached afterwards, so a later
        // model change needs no new listener.
        if ((dirtyFlags & 0x10L) != 0) {
            this.actionButton.setOnClickListener(onClickListener);
        }
        // Runs the toolbar include's pending bindings after this binding's own updates, including
        // the model just handed to it.
        executeBindingsOn(toolbar);
    }

}
