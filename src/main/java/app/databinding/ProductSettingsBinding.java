/*
 * Connects a settings list layout to a SettingsListViewModel and a ToolbarViewModel. Setters OR
 * bits into dirtyFlags and request a rebind. executeBindings takes and clears the bits, installs
 * the view model's adapter on the RecyclerView when the view-model or full-rebind bit is set, and
 * passes the toolbar view model to the included toolbar binding. No view-model field is observed
 * here, so the list reads the adapter again only when setViewModel is called or everything is
 * invalidated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SettingListAdapter;
import app.chart.BindingAdapters;
import app.platinum.setting.SettingsListViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Binds the product settings list to a SettingsListViewModel. Bits: 0x1 includedBar, 0x2 handler, 0x4
 * view model, 0x8 full rebind.
 */
public class ProductSettingsBinding extends FragmentPlatinumProductSettingBinding
{

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    // Bit set of the bindings that still have to be re-evaluated
    private long dirtyFlags;


    static
    {
        // There are five binding indices: root 0, RecyclerView 1, included toolbar 2, and the two
        // id-only views 3 and 4 from sViewsWithIds.
        includes = new ViewDataBinding.IncludedLayouts(5);
        includes.setIncludes(0, new String[] {
                "toolbar_with_back"
        }, new int[] {
                2
        }, new int[] {
                uk.co.mirashowers.R.layout.toolbar_with_back
        });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.product_setting_divider, 3);
        sViewsWithIds.put(uk.co.mirashowers.R.id.product_setting_bottom_margin, 4);
    }

    public ProductSettingsBinding(DataBindingComponent bindingComponent, View view)
    {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, includes, sViewsWithIds));
    }

    private ProductSettingsBinding(DataBindingComponent bindingComponent, View view, Object bindings[])
    {
        // One observable slot only, id 0, used for the includedBar.
        super(bindingComponent, view, 1, (View)bindings[4], (View)bindings[3], (RecyclerView)bindings[1], (ToolbarWithBackBinding)bindings[2]);
        // invalidateAll at the end of this constructor replaces this value with the full-rebind
        // bit 0x8.
        dirtyFlags = -1L;
        rootLayout = (ConstraintLayout)bindings[0];
        rootLayout.setTag(null);
        recyclerView.setTag(null);
        setContainedBinding(includedBar);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Only property id 0 on the toolbar sets 0x1. That bit matches no mask in executeBindings, so
     * the pass it triggers only flushes the included binding.
     */
    private boolean onChangeToolbar(ToolbarWithBackBinding toolbarwithbackbinding, int i)
    {
        if(i == 0)
        {
            synchronized(this)
            {
                dirtyFlags = 1L | dirtyFlags;
            }
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setHandler((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setViewModel((SettingsListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings()
    {
        boolean flag;
        synchronized(this)
        {
            if(dirtyFlags != 0L)
            {
                return true;
            }
        }
        flag = includedBar.hasPendingBindings();
        return flag;
    }

    @Override
    public void invalidateAll()
    {
        synchronized(this)
        {
            // 8 falls inside both 0xC and 0xA, so the next pass sets the adapter and the toolbar
            // state.
            dirtyFlags = 8L;
        }
        includedBar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int index)
    {
        boolean flag = false;
        switch(i) {
            case 0: // '\0'
                flag = onChangeToolbar((ToolbarWithBackBinding) obj, index);
                break;
        }

        return flag;
    }

    @Override
    public void setHandler(ToolbarViewModel toolbarviewmodel)
    {
        mHandler = toolbarviewmodel;
        synchronized(this)
        {
            // Bit 0x2 reaches only the toolbar branch (mask 0xA).
            dirtyFlags = 2L | dirtyFlags;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setViewModel(SettingsListViewModel settingslistviewmodel)
    {
        mViewModel = settingslistviewmodel;
        synchronized(this)
        {
            // Bit 0x4 reaches only the adapter branch (mask 0xC).
            dirtyFlags = 4L | dirtyFlags;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings()
    {
        long l = 0L;
        SettingListAdapter adapterList = null;
        synchronized(this)
        {
            l = dirtyFlags;

            // Clearing under the lock keeps changes that arrive during the pass for a later pass.
            this.dirtyFlags = 0L;
        }
        ToolbarViewModel toolbarviewmodel = mHandler;
        SettingsListViewModel settingslistviewmodel = mViewModel;

        // 0xC means the view model changed or a full rebind is pending. With a null view model,
        // adapterList stays null and null is passed on.
        if((l & 0x000C) != 0L && settingslistviewmodel != null)
            adapterList = settingslistviewmodel.getAdapter();

        if((l & 0x000C) != 0L) {
            BindingAdapters.setAdapter(recyclerView, adapterList);
        }
        if((l & 0x000A) != 0L) {
            includedBar.setViewState(toolbarviewmodel);
        }
        // This call runs on every pass, so toolbar-only changes (0x1) still reach the included
        // binding.
        ViewDataBinding.executeBindingsOn(includedBar);
    }
}
