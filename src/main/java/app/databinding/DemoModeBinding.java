/*
 * Binds the demo-mode screen: an included back-button toolbar driven by a ToolbarViewModel, and an
 * image whose background acts as a switch. The background is switch_on or switch_off, following
 * the DemonstrationViewModel's observable switchState. A tap calls toggleDemo. The view model's
 * change to switchState sets bit 0x1, and the next executeBindings swaps the drawable. The other
 * bits are 0x2 for the toolbar, 0x4 for a new toolbar model, 0x8 for a new actionItem and 0x10 for
 * a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import listener.ClickListener;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ViewBindingAdapter;
import uk.co.mirashowers.R;
import app.viewmodel2.DemonstrationViewModel;
import app.viewmodel2.ToolbarViewModel;

public class DemoModeBinding extends DualViewRowBinding implements ClickListener.ClickHandler {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots. The root includes toolbar_with_back, whose binding goes in slot 2. The
        // image is slot 1, and slots 3 to 6 come from sViewsWithIds.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_with_back"},
            new int[] {2},
            new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.demo_mode_divider_top, 3);
        sViewsWithIds.put(R.id.demo_mode_title, 4);
        sViewsWithIds.put(R.id.demo_mode_info, 5);
        sViewsWithIds.put(R.id.demo_mode_divider_bottom, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener demoModeClickListener;

    public DemoModeBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DemoModeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 watched fields: local id 0 is switchState and 1 is the toolbar binding, which is the
        // reverse of the analytics screen's order.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[3]
            , (ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (ToolbarWithBackBinding) bindings[2]
            );
        // Clearing the tag used to find the image during mapping leaves its tag free for other
        // use.
        this.iconImage.setTag(null);
        setContainedBinding(this.stateHolder);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        demoModeClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A full invalidation sets 0x10, which is in every mask in executeBindings, so it
            // redraws the image, reattaches the listener and pushes the toolbar state.
            mDirtyFlags = 0x10L;
        }
        stateHolder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 is the toolbar view model and 12 is the demo item. Any other id returns false.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setActionItem((DemonstrationViewModel) variable);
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
        // Pending work in the included toolbar counts as pending here as well.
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
    public void setActionItem(@Nullable DemonstrationViewModel actionItem) {
        this.actionItem = actionItem;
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
                // Field 0 is always registered with the switchState observable, so the cast holds
                // for local id 0.
                return onChangeDemoModeEnabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDemoModeEnabled(androidx.databinding.ObservableField<java.lang.Boolean> DemoModeEnabled, int fieldId) {
        // fieldId 0 is the id that stands for all properties, and an ObservableField change is
        // reported under it.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarWithBackBinding Toolbar, int fieldId) {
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
        // actionItem != null
        boolean viewModelJavaLangObjectNull = false;



        // Checked when the tap happens, so a tap before setActionItem does nothing.
        viewModelJavaLangObjectNull = (actionItem) != (null);
        if (viewModelJavaLangObjectNull) {


            actionItem.toggleDemo();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.Boolean> actionItemSwitchState = null;
        DemonstrationViewModel actionItem = this.actionItem;
        android.graphics.drawable.Drawable demoModeSwitchIconAndroidDrawableSwitchIconAndroidDrawableSwitchOnAndroidDrawableSwitchOff = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxActionItemSwitchStateGet = false;
        // 0x19 is 0x10, 0x8 and 0x1 together: a full invalidation, a new actionItem, or a
        // switchState change.
        if ((dirtyFlags & 0x19L) != 0) {



                if (actionItem != null) {
                    // read actionItem.switchState
                    actionItemSwitchState = actionItem.getSwitchState();
                }
                // Moves watched field 0 onto the current switchState. The safeUnbox that follows
                // turns a missing item, a missing field or a null value into false, which picks
                // switch_off.
                updateRegistration(0, actionItemSwitchState);


                // read androidx.databinding.ViewDataBinding.safeUnbox(actionItem.switchState.get())
                androidxDatabindingViewDataBindingSafeUnboxActionItemSwitchStateGet = androidx.databinding.ViewDataBinding.safeUnbox(actionItemSwitchState != null ? actionItemSwitchState.get() : null);
            if((dirtyFlags & 0x19L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxActionItemSwitchStateGet) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read androidx.databinding.ViewDataBinding.safeUnbox(actionItem.switchState.get()) ? @drawable/switch_on : @drawable/switch_off
                demoModeSwitchIconAndroidDrawableSwitchIconAndroidDrawableSwitchOnAndroidDrawableSwitchOff = androidxDatabindingViewDataBindingSafeUnboxActionItemSwitchStateGet ? AppCompatResources.getDrawable(this.iconImage.getContext(), R.drawable.switch_on) : AppCompatResources.getDrawable(this.iconImage.getContext(), R.drawable.switch_off);
        }
        // The listener is attached only on a full invalidation, including the first bind after
        // construction.
        if ((dirtyFlags & 0x10L) != 0) {

            this.iconImage.setOnClickListener(demoModeClickListener);
        }
        // The drawable was built with the image's own context, and it is applied as the
        // background, not the image source.
        if ((dirtyFlags & 0x19L) != 0) {

            ViewBindingAdapter.setBackground(this.iconImage, demoModeSwitchIconAndroidDrawableSwitchIconAndroidDrawableSwitchOnAndroidDrawableSwitchOff);
        }
        // 0x14 is 0x10 and 0x4: the toolbar state is refreshed only on a full invalidation or a
        // new toolbar model.
        if ((dirtyFlags & 0x14L) != 0) {

            stateHolder.setViewState(viewModel);
        }
        // Flushes the include's pending bindings after setViewState in the same pass.
        executeBindingsOn(stateHolder);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
