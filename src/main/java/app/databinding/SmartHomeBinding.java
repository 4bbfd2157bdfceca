/*
 * Binds a screen with two buttons and an included toolbar_with_back footer to a ButtonViewModel
 * and a ToolbarViewModel. The model's fromSettingState flag decides whether secondButton is shown.
 * That flag is registered in observable slot 0, so later changes flip the visibility without a new
 * model. Clicks on actionButton and secondButton go through ClickListener instances to onClick,
 * which calls onButtonClick or fireContinue on the current model. Setters only set dirty bits and
 * request a rebind, and executeBindings applies them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import listener.ClickListener;
import app.viewmodel2.ButtonViewModel;
import app.viewmodel2.ToolbarViewModel;

public class SmartHomeBinding extends DeviceInfoBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;

    static {
        // There are twelve slots: the root at 0, the two buttons at 1 and 2, the included toolbar
        // at 3, and id-mapped views at 4 to 11.
        includedLayouts =
                new ViewDataBinding.IncludedLayouts(12);
        includedLayouts.setIncludes(
                0,
                new String[]{"toolbar_with_back"},
                new int[]{3},
                new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(uk.co.mirashowers.R.id.smart_home_title, 4);
        viewIdMap.put(uk.co.mirashowers.R.id.image_one, 5);
        viewIdMap.put(uk.co.mirashowers.R.id.smart_home_note_one, 6);
        viewIdMap.put(uk.co.mirashowers.R.id.image_two, 7);
        viewIdMap.put(uk.co.mirashowers.R.id.smart_home_note_two, 8);
        viewIdMap.put(uk.co.mirashowers.R.id.image_three, 9);
        viewIdMap.put(uk.co.mirashowers.R.id.smart_home_note_three, 10);
        viewIdMap.put(uk.co.mirashowers.R.id.smart_home, 11);
    }

    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener firstClickListener;
    /**
     * secondClickListener carries source id 1 and is attached to actionButton; firstClickListener
     * carries id 2 and is attached to secondButton.
     */
    private final View.OnClickListener secondClickListener;
    private long dirtyFlags = -1L;

    public SmartHomeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 12, includedLayouts, viewIdMap));
    }

    private SmartHomeBinding(DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
        // 2 is the count of observable slots, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2
                , (ImageView) bindings[5]
                , (ImageView) bindings[9]
                , (ImageView) bindings[7]
                , (TextView) bindings[11]
                , (Button) bindings[1]
                , (TextView) bindings[6]
                , (TextView) bindings[10]
                , (TextView) bindings[8]
                , (Button) bindings[2]
                , (TextView) bindings[4]
                , (ToolbarWithBackBinding) bindings[3]
        );
        // Clears the layout tags that were used to locate the two bound buttons and the root.
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondButton.setTag(null);
        setContainedBinding(footer);
        setRootTag(root);
        // listeners
        firstClickListener = new ClickListener(this, 2);
        secondClickListener = new ClickListener(this, 1);
        // Sets the first-pass bit 0x10, which is the only bit that attaches the two click
        // listeners.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 11 goes to setUiState and id 12 to setDeviceState; any other id returns false.
        boolean variableSet = true;
        if (11 == variableId) {
            setUiState((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setDeviceState((ButtonViewModel) variable);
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
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is 0x10, which matches masks 0x10, 0x19 and 0x14, so the first pass attaches the
            // listeners, reads the flag and sets the footer state.
            dirtyFlags = 16L;
        }
        footer.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId
    ) {
        // Slot 0 is the fromSettingState field and marks 0x1; slot 1 marks 0x2, which only forces
        // a pass while the footer is rebound through executeBindingsOn.
        switch (localFieldId) {
            case 0:
                return onChangeFlagState((ObservableField<Boolean>) object
                        , fieldId);
            case 1:
                return onChangeSettingsState((ToolbarWithBackBinding) object
                        , fieldId);
        }
        return false;
    }

    private boolean onChangeFlagState(ObservableField<Boolean> FlagState, int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSettingsState(ToolbarWithBackBinding SettingsState, int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source 1 comes from actionButton and calls onButtonClick; source 2 comes from
        // secondButton and calls fireContinue. A null model makes either click a no-op, and an
        // unknown id does nothing.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                ButtonViewModel deviceModel = this.deviceModel;
                boolean deviceModelJavaLangObjectNull = false;


                deviceModelJavaLangObjectNull = (deviceModel) != (null);
                if (deviceModelJavaLangObjectNull) {


                    deviceModel.onButtonClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // deviceModel != null
                boolean deviceModelJavaLangObjectNull = false;
                // deviceModel
                ButtonViewModel deviceModel = this.deviceModel;


                deviceModelJavaLangObjectNull = (deviceModel) != (null);
                if (deviceModelJavaLangObjectNull) {


                    deviceModel.fireContinue();
                }
                break;
            }
        }
    }

    @Override
    public void setUiState(ToolbarViewModel uiState) {
        this.uiModel = uiState;
        synchronized (this) {
            // Bit 0x4 is tested only by the footer mask 0x14.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setDeviceState(ButtonViewModel deviceState) {
        this.deviceModel = deviceState;
        synchronized (this) {
            // Bit 0x8 is in mask 0x19, so a new model has its flag reread and re-registered.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarViewModel uiState = uiModel;
        ObservableField<Boolean> fromSettingState = null;
        int deviceModelFlag = 0;
        ButtonViewModel deviceModel = this.deviceModel;
        Boolean javaLangBooleanDeviceModelFlagGet = null;
        boolean isFlgesToggle = false;

        // Runs on the first pass, a model change or a flag change. Example: a true flag gives GONE
        // for secondButton; a false flag, a null model or a null value unboxes to false and gives
        // VISIBLE.
        if ((dirtyFlags & 0x19L) != 0) {


            if (deviceModel != null) {
                // read deviceModel.fromSettingState
                fromSettingState = deviceModel.getFromSettingState();
            }
            // Moves the slot 0 observer to the current model's field; null clears the slot, so an
            // old model's field no longer triggers rebinds.
            updateRegistration(0, fromSettingState);


            if (fromSettingState != null) {
                // read deviceModel.fromSettingState.get()
                javaLangBooleanDeviceModelFlagGet = fromSettingState.get();
            }


            isFlgesToggle = ViewDataBinding.safeUnbox(javaLangBooleanDeviceModelFlagGet);
            if ((dirtyFlags & 0x19L) != 0) {
                if (isFlgesToggle) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }


            deviceModelFlag = ((isFlgesToggle) ? (View.GONE) : (View.VISIBLE));
        }
        // The listeners are set once; onClick reads the current model when the click happens, so a
        // later model still receives clicks.
        if ((dirtyFlags & 0x10L) != 0) {
            this.actionButton.setOnClickListener(this.secondClickListener);
            this.secondButton.setOnClickListener(this.firstClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Uses the visibility computed above; the same mask guarantees it was computed in this
            // pass.
            this.secondButton.setVisibility(deviceModelFlag);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // The footer receives the toolbar model on the first pass or after setUiState.
            this.footer.setViewState(uiState);
        }
        // Runs the footer's own pending bindings on every pass.
        ViewDataBinding.executeBindingsOn(this.footer);
    }
}
