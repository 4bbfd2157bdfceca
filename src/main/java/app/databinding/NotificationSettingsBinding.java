/*
 * Drives a notification settings screen from a PlatinumNotificationSettingViewModel. Five
 * ObservableBoolean fields set the checked state of five switches, and the master field also shows
 * or hides bottomRow. Taps travel the other way: each switch's ClickListener carries a source id
 * that onClick maps to one toggle method on the same model. Setters and change callbacks set bits
 * in dirtyFlags under the lock and request a rebind. executeBindings takes and clears the bits,
 * re-reads and re-registers only the marked observables, writes the switches, hands the
 * ToolbarViewModel to the stateHolder and then runs that include's bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import app.platinum.notification.PlatinumNotificationSettingViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;

import uk.co.mirashowers.BR;
import uk.co.mirashowers.R;

/**
 * Binds the five ObservableBoolean switches of a PlatinumNotificationSettingViewModel plus the
 * stateHolder. Dirty bits follow the slot order: 0x1 ota, 0x2 usage tips, 0x4 master, 0x8 stateHolder,
 * 0x10 battery, 0x20 warm-up, then 0x40 viewModel, 0x80 toggleItem, 0x100 full invalidation. E.g.
 * mask 0x184 = 0x100 | 0x80 | 0x4 reacts to the master switch.
 */
public class NotificationSettingsBinding extends SettingsToggleBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsIdMap;

    static {
        // Sixteen slots: 0 the root, 1 to 6 tagged views, 7 the included stateHolder, 8 to 15 untagged
        // views found through viewsIdMap.
        includedLayouts = new ViewDataBinding.IncludedLayouts(16);
        includedLayouts.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{7},
                new int[]{R.layout.toolbar_with_back});
        viewsIdMap = new SparseIntArray();
        viewsIdMap.put(R.id.notification_cl, 8);
        viewsIdMap.put(R.id.notification_image_setting, 9);
        viewsIdMap.put(R.id.divider_top, 10);
        viewsIdMap.put(R.id.divider_bottom, 11);
        viewsIdMap.put(R.id.divider_switch_usage_controller, 12);
        viewsIdMap.put(R.id.divider_switch_warm_up, 13);
        viewsIdMap.put(R.id.divider_switch_usage, 14);
        viewsIdMap.put(R.id.divider_switch_firmware, 15);
    }

    public NotificationSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // The array is filled by tag for slots 0 to 7 and through viewsIdMap for slots 8 to 15,
        // and the private constructor casts each entry by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includedLayouts, viewsIdMap));
    }

    private NotificationSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
                , (View) bindings[11]
                , (View) bindings[15]
                , (View) bindings[14]
                , (View) bindings[12]
                , (View) bindings[13]
                , (View) bindings[10]
                , (ConstraintLayout) bindings[8]
                , (ImageView) bindings[9]
                , (ConstraintLayout) bindings[2]
                , (ToolbarWithBackBinding) bindings[7]
                , (SwitchCompat) bindings[6]
                , (SwitchCompat) bindings[1]
                , (SwitchCompat) bindings[5]
                , (SwitchCompat) bindings[3]
                , (SwitchCompat) bindings[4]
        );
        // Only the root is kept in a field here. The other views reach the superclass through the
        // call above, whose index order must match the layout and the viewsIdMap entries.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bottomRow.setTag(null);
        setContainedBinding(stateHolder);
        this.mainSwitch.setTag(null);
        this.firstSwitch.setTag(null);
        this.secondSwitch.setTag(null);
        this.thirdSwitch.setTag(null);
        this.fourthSwitch.setTag(null);
        setRootTag(root);
        // The second argument is the id that onClick switches on: 1 toggles master, 2 usage tips,
        // 3 warm-up, 4 battery and 5 ota. The listeners are built once and attached only on full
        // invalidation (0x100).
        backClickListener = new ClickListener(this, 1);
        deleteClickListener = new ClickListener(this, 5);
        switchClickListener = new ClickListener(this, 3);
        testClickListener = new ClickListener(this, 2);
        resetClickListener = new ClickListener(this, 4);
        // This is called after the listeners are assigned, because the pass it schedules attaches
        // them to the switches.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x100 alone is in every update mask, so assigning it is enough; the stateHolder is
            // invalidated alongside.
            dirtyFlags = 0x100L;
        }
        stateHolder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only ids 11 and 12 are accepted, and any other id returns false. A value of the wrong
        // type fails at the cast.
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setToggleItem((PlatinumNotificationSettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The included stateHolder counts as pending because executeBindings drives it.
        if (stateHolder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The field holds -1L from its initializer until the constructor's invalidateAll replaces it.
     * It is only touched inside synchronized (this).
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener backClickListener;
    private final View.OnClickListener deleteClickListener;
    private final View.OnClickListener switchClickListener;
    private final View.OnClickListener testClickListener;
    private final View.OnClickListener resetClickListener;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots as registered in executeBindings: 0 ota switch, 1 usage tips, 2 master switch, 3
        // stateHolder, 4 battery, 5 warm-up.
        switch (localFieldId) {
            case 0:
                return onChangeFirmwareSwitch((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeNotificationSwitch((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeUsageSwitch((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 4:
                return onChangeUsageControllerSwitch((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeWarmUpSwitch((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Only BR._all marks the slot's bit and returns true, which schedules a rebind. Any other
     * fieldId is ignored. The five handlers below differ only in their bit.
     */
    private boolean onChangeFirmwareSwitch(ObservableBoolean value, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNotificationSwitch(ObservableBoolean value, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUsageSwitch(ObservableBoolean value, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding value, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUsageControllerSwitch(ObservableBoolean value, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeWarmUpSwitch(ObservableBoolean value, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setToggleItem(@Nullable PlatinumNotificationSettingViewModel toggleItem) {
        // 0x80 is in every toggleItem mask (0x181, 0x182, 0x184, 0x190, 0x1a0). A new item
        // therefore re-reads and re-registers all five fields and rewrites every switch and
        // bottomRow.
        this.toggleItem = toggleItem;
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Swapping the flags to 0 under the lock means changes that arrive while views are
            // being written mark bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarViewModel viewModel = this.viewModel;
        PlatinumNotificationSettingViewModel toggleItem = this.toggleItem;


        int bottomRowVisibility = 0;
        boolean toggleItemGetValueGetValueCallReturnItemIsChecked = false;
        boolean toggleItemGetValueGetValueCallReturnItemOtaNotificationIsChecked = false;
        boolean toggleItemGetValueGetValueCallReturnItemOtaNotificationIsChecked1 = false;
        boolean toggleItemGetValueGetValueCallReturnItemIsChecked1 = false;
        boolean toggleItemGetValueGetValueCallReturnItemBatteryNotificationIsChecked3 = false;
        ObservableBoolean toggleItemWarmUpNotification = null;
        ObservableBoolean toggleItemBatteryNotification = null;
        ObservableBoolean toggleItemMasterSwitch = null;
        ObservableBoolean toggleItemOtaNotification = null;
        ObservableBoolean toggleItemUsageTips = null;

        // 0x1b7 = 0x100 | 0x80 | 0x20 | 0x10 | 0x4 | 0x2 | 0x1. A pass caused only by the include
        // (0x8) or the toolbar model (0x40) skips every toggleItem read.
        if ((dirtyFlags & 0x1b7L) != 0) {


            if ((dirtyFlags & 0x181L) != 0) {


                if (toggleItem != null) {
                    // read toggleItem.otaNotification
                    toggleItemOtaNotification = toggleItem.getOtaNotificationSwitch();
                }
                // Registering moves slot 0's listener to the current item's field. With a null
                // item the slot gets null and the local stays false, so mainSwitch is written
                // unchecked.
                updateRegistration(0, toggleItemOtaNotification);


                if (toggleItemOtaNotification != null) {
                    // read toggleItem.otaNotification.get()
                    toggleItemGetValueGetValueCallReturnItemIsChecked = toggleItemOtaNotification.get();
                }
            }
            if ((dirtyFlags & 0x182L) != 0) {


                if (toggleItem != null) {
                    // read toggleItem.usageTipsSwitch
                    toggleItemUsageTips = toggleItem.getUsageTipsSwitch();
                }
                updateRegistration(1, toggleItemUsageTips);


                if (toggleItemUsageTips != null) {
                    // read toggleItem.usageTipsSwitch.get()
                    toggleItemGetValueGetValueCallReturnItemIsChecked1 = toggleItemUsageTips.get();
                }
            }
            // Example: master true gives bottomRow VISIBLE and firstSwitch checked. False, or a
            // null item or field, gives GONE and unchecked. Both writes share mask 0x184 below.
            if ((dirtyFlags & 0x184L) != 0) {


                if (toggleItem != null) {
                    // read toggleItem.masterSwitch
                    toggleItemMasterSwitch = toggleItem.getMasterSwitch();
                }
                updateRegistration(2, toggleItemMasterSwitch);


                if (toggleItemMasterSwitch != null) {
                    // read toggleItem.masterSwitch.get()
                    toggleItemGetValueGetValueCallReturnItemOtaNotificationIsChecked1 = toggleItemMasterSwitch.get();
                }

                if ((dirtyFlags & 0x184L) != 0) {
                    if (toggleItemGetValueGetValueCallReturnItemOtaNotificationIsChecked1) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }


                // read toggleItemGetValueGetValueCallReturnItemOtaNotificationIsChecked1 ? View.VISIBLE : View.GONE
                bottomRowVisibility = toggleItemGetValueGetValueCallReturnItemOtaNotificationIsChecked1 ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x190L) != 0) {


                if (toggleItem != null) {
                    // read toggleItem.batterySwitch
                    toggleItemBatteryNotification = toggleItem.getBatteryNotificationSwitch();
                }
                updateRegistration(4, toggleItemBatteryNotification);


                if (toggleItemBatteryNotification != null) {
                    // read toggleItem.batterySwitch.get()
                    toggleItemGetValueGetValueCallReturnItemBatteryNotificationIsChecked3 = toggleItemBatteryNotification.get();
                }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {


                if (toggleItem != null) {
                    // read toggleItem.warmUpSwitch
                    toggleItemWarmUpNotification = toggleItem.getWarmupNotificationSwitch();
                }
                updateRegistration(5, toggleItemWarmUpNotification);


                if (toggleItemWarmUpNotification != null) {
                    // read toggleItem.warmUpSwitch.get()
                    toggleItemGetValueGetValueCallReturnItemOtaNotificationIsChecked = toggleItemWarmUpNotification.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x184L) != 0) {

            this.bottomRow.setVisibility(bottomRowVisibility);
            CompoundButtonBindingAdapter.setChecked(this.firstSwitch, toggleItemGetValueGetValueCallReturnItemOtaNotificationIsChecked1);
        }
        // Only a new toolbar model (0x40) or full invalidation pushes the view state. A change
        // reported by the include itself (0x8) does not.
        if ((dirtyFlags & 0x140L) != 0) {

            this.stateHolder.setViewState(viewModel);
        }
        // Each switch shows the notice its tap toggles: fourthSwitch warm-up (slot 5, bit 0x20).
        if ((dirtyFlags & 0x1a0L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.fourthSwitch, toggleItemGetValueGetValueCallReturnItemOtaNotificationIsChecked);
        }
        // The listeners are final and never replaced, so attaching them once per full invalidation
        // is enough. Each tap reaches the toggle for the field its switch shows: mainSwitch id 5
        // ota, firstSwitch id 1 master, secondSwitch id 4 battery, thirdSwitch id 2 usage tips,
        // fourthSwitch id 3 warm-up.
        if ((dirtyFlags & 0x100L) != 0) {

            this.mainSwitch.setOnClickListener(this.deleteClickListener);
            this.firstSwitch.setOnClickListener(this.backClickListener);
            this.secondSwitch.setOnClickListener(this.resetClickListener);
            this.thirdSwitch.setOnClickListener(this.testClickListener);
            this.fourthSwitch.setOnClickListener(this.switchClickListener);
        }
        // mainSwitch shows ota (0x1), secondSwitch battery (0x10), thirdSwitch usage tips (0x2).
        if ((dirtyFlags & 0x181L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.mainSwitch, toggleItemGetValueGetValueCallReturnItemIsChecked);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.secondSwitch, toggleItemGetValueGetValueCallReturnItemBatteryNotificationIsChecked3);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.thirdSwitch, toggleItemGetValueGetValueCallReturnItemIsChecked1);
        }
        // This runs after setViewState, so the include binds the model set in this pass.
        ViewDataBinding.executeBindingsOn(this.stateHolder);
    }
    // Listener Stub Implementations
    // callbacks for onClickListeners
    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // Each case copies toggleItem into a local once, so the null check and the call use the
        // same reference. With no item set, a tap calls nothing.
        switch (sourceId) {
            // Id 1 comes from firstSwitch, and the master field it toggles also decides
            // bottomRow's visibility on the next pass.
            case 1: {
                // localize variables for thread safety
                PlatinumNotificationSettingViewModel toggleItem = this.toggleItem;
                // toggleItem != null
                boolean toggleItemJavaLangObjectNull = false;


                toggleItemJavaLangObjectNull = (toggleItem) != (null);
                if (toggleItemJavaLangObjectNull) {



                    toggleItem.toggleMasterSwitch();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                PlatinumNotificationSettingViewModel toggleItem1 = this.toggleItem;
                // toggleItem != null
                boolean toggleItemJavaLangObjectNull1 = false;


                toggleItemJavaLangObjectNull1 = (toggleItem1) != (null);
                if (toggleItemJavaLangObjectNull1) {



                    toggleItem1.toggleUsageTips();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                PlatinumNotificationSettingViewModel toggleItem2 = this.toggleItem;
                // toggleItem != null
                boolean toggleItemJavaLangObjectNull2 = false;


                toggleItemJavaLangObjectNull2 = (toggleItem2) != (null);
                if (toggleItemJavaLangObjectNull2) {



                    toggleItem2.toggleWarmupNotification();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                PlatinumNotificationSettingViewModel toggleItem3 = this.toggleItem;
                // toggleItem != null
                boolean toggleItemJavaLangObjectNull3 = false;


                toggleItemJavaLangObjectNull3 = (toggleItem3) != (null);
                if (toggleItemJavaLangObjectNull3) {



                    toggleItem3.toggleBatteryNotification();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                PlatinumNotificationSettingViewModel toggleItem4 = this.toggleItem;
                // toggleItem != null
                boolean toggleItemJavaLangObjectNull4 = false;


                toggleItemJavaLangObjectNull4 = (toggleItem4) != (null);
                if (toggleItemJavaLangObjectNull4) {



                    toggleItem4.toggleOtaNotification();
                }
                break;
            }
        }
    }
}
