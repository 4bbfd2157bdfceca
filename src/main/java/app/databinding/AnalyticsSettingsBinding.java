/*
 * Binds an analytics settings screen made of an included back-button toolbar and a switch. The
 * toolbar's state comes from a ToolbarViewModel, and the switch's checked state follows the
 * AnalyticsViewModel's observable analyticsEnabled flag. The dirty bits are 0x1 for a toolbar
 * change, 0x2 for a flag change, 0x4 for a new toolbar model, 0x8 for a new switchItem and 0x10
 * for a full invalidation. executeBindings takes and clears these bits under the lock and updates
 * only what they touch. A tap calls toggleAnalytics, and when the flag changes the binding runs
 * again, so setChecked brings the switch in line with it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import listener.ClickListener;
import uk.co.mirashowers.R;
import app.viewmodel2.AnalyticsViewModel;
import app.viewmodel2.ToolbarViewModel;

public class AnalyticsSettingsBinding extends SwitchRowBinding implements ClickListener.ClickHandler {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots. The root, slot 0, includes toolbar_with_back, whose binding goes in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_with_back"},
            new int[] {2},
            new int[] {R.layout.toolbar_with_back});
        // Views with ids only are placed in slots 3 to 5. Slot 1 is the switch.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_analytics_descp, 3);
        sViewsWithIds.put(R.id.divider_top, 4);
        sViewsWithIds.put(R.id.switch_share_analytics_data_divider_top, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener switchClickListener;

    public AnalyticsSettingsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AnalyticsSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 watched fields: local id 0 is the toolbar binding and 1 is the analyticsEnabled
        // observable, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[3]
            , (ToolbarWithBackBinding) bindings[2]
            , (android.view.View) bindings[4]
            , (SwitchCompat) bindings[1]
            , (android.view.View) bindings[5]
            );
        // Links the included toolbar binding to this one, so the two rebind together.
        setContainedBinding(this.stateHolder);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toggleSwitch.setTag(null);
        setRootTag(root);
        // listeners
        switchClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is part of both masks, 0x1a and 0x14, and it also gates attaching the listener,
            // so a full invalidation refreshes everything.
            mDirtyFlags = 0x10L;
        }
        // The include has its own flags, so it is invalidated separately.
        stateHolder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 is the toolbar view-model variable and 12 is the switch item. Any other id returns
        // false.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setSwitchItem((AnalyticsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts as pending here.
        if (stateHolder.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    @Override
    public void setViewModel(@Nullable ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setSwitchItem(@Nullable AnalyticsViewModel switchItem) {
        this.switchItem = switchItem;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 1 :
                return onChangeSwitchChecked((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarWithBackBinding Toolbar, int fieldId) {
        // Only fieldId 0, the id that stands for all properties, marks the toolbar dirty. Changes
        // to a single property are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSwitchChecked(androidx.databinding.ObservableBoolean SwitchChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // switchItem != null
        boolean viewModelJavaLangObjectNull = false;



        // Read at tap time: with no switchItem, the tap does nothing.
        viewModelJavaLangObjectNull = (switchItem) != (null);
        if (viewModelJavaLangObjectNull) {


            switchItem.toggleAnalytics();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean switchItemAnalyticsEnabled = null;
        ToolbarViewModel viewModel = this.viewModel;
        AnalyticsViewModel switchItem = this.switchItem;
        boolean switchItemAnalyticsEnabledGet = false;
        // 0x1a is 0x10, 0x8 and 0x2 together. The flag is read again on a full invalidation, on a
        // new switchItem, or when analyticsEnabled changes.
        if ((dirtyFlags & 0x1aL) != 0) {



                if (switchItem != null) {
                    // read switchItem.analyticsEnabled
                    switchItemAnalyticsEnabled = switchItem.getAnalyticsEnabled();
                }
                // Moves watched field 1 onto the current item's observable and drops the previous
                // one; null just stops watching. After a switchItem swap, only the new item's flag
                // changes set 0x2.
                updateRegistration(1, switchItemAnalyticsEnabled);


                // A missing item or flag leaves false, so the switch shows unchecked.
                if (switchItemAnalyticsEnabled != null) {
                    // read switchItem.analyticsEnabled.get()
                    switchItemAnalyticsEnabledGet = switchItemAnalyticsEnabled.get();
                }
        }
        // 0x14 is 0x10 and 0x4: the toolbar state is pushed only on a full invalidation or a new
        // toolbar model.
        if ((dirtyFlags & 0x14L) != 0) {

            stateHolder.setViewState(viewModel);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.toggleSwitch, switchItemAnalyticsEnabledGet);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            this.toggleSwitch.setOnClickListener(switchClickListener);
        }
        // Runs the include's own pending bindings after setViewState, so the toolbar shows the new
        // state in the same pass.
        executeBindingsOn(stateHolder);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
