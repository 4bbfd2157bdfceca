/*
 * Binds a start/stop screen to a PlatinumStartStopViewModel and a ToolbarViewModel. The screen has
 * two selectable options, an action button and an included back toolbar. Setters and
 * observable-change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * later snapshots those bits and updates only the views whose mask overlaps them. Bit 0x1 tracks
 * the brightness level observable, 0x2 the enabled observable, 0x8 and 0x10 the two view-model
 * setters, and 0x20 a full invalidation, while clicks come back through onClick with source ids 1,
 * 2 and 3 and go to the current view model.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.platinum.brightness.PlatinumStartStopViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;

public class FragmentPlatinumStartStopBindingImpl extends FragmentPlatinumStartStopBinding implements ClickListener.ClickHandler {

    /**
     * Describes the toolbar_with_back layout included into binding slot 10, which mapBindings
     * turns into the nested ToolbarWithBackBinding passed to the superclass.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Places a view that has an id but no binding expression in slot 11, so mapBindings still puts
     * it in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sized for 12 slots, matching the count passed to mapBindings and the highest index, 11,
        // read in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {10}, new int[] {uk.co.mirashowers.R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.controller_screen_brightness_title, 11);
    }
    // bit flags of the bindings still to be executed
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;

    public FragmentPlatinumStartStopBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated root once and returns 12 views or nested bindings,
        // indexed the way the private constructor reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentPlatinumStartStopBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable slots, 0 to 2, that onFieldChange can receive;
        // each cast below depends on its slot holding that view type.
        super(bindingComponent, root, 3
            , (ConstraintLayout) bindings[1]
            , (ConstraintLayout) bindings[5]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (ImageView) bindings[6]
            , (TextView) bindings[11]
            , (ToolbarWithBackBinding) bindings[10]
            , (Button) bindings[9]
            );
        // The layout tags only mark views for mapBindings, so they are cleared once the fields
        // hold the views.
        this.container.setTag(null);
        this.content.setTag(null);
        this.icon.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.statusText.setTag(null);
        this.valueText.setTag(null);
        this.arrowIcon.setTag(null);
        // Registers the included toolbar binding as a child of this binding.
        setContainedBinding(toolbar);
        this.actionButton.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickListener(this, 2);
        // Ids 1, 2 and 3 must match the cases in onClick, because each listener calls back into
        // this object with its own id.
        mCallback3 = new ClickListener(this, 3);
        mCallback1 = new ClickListener(this, 1);
        // Sets 0x20 so the first executeBindings fills every view and attaches the click
        // listeners, which are attached only on that bit.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 11 and 12 select the toolbar and start/stop variables, and any other id returns
        // false so the caller knows nothing was applied. An object of the wrong type for 11 or 12
        // fails its cast with ClassCastException.
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setStartStopViewModel((PlatinumStartStopViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Work is pending if this binding has any dirty bit or if the nested toolbar binding
            // has work of its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces the flags rather than OR-ing them, which drops earlier partial bits.
                // Nothing is lost because 0x20 lies in every mask in executeBindings and
                // recomputes all views.
                mDirtyFlags = 0x20L;
        }
        // The toolbar binding keeps its own dirty state, so it must be invalidated separately.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 is the
        // brightness level and 1 the enabled flag. Returning true tells the framework a rebind is
        // needed.
        switch (localFieldId) {
        case 0 :
            return onChangeSelectedIndex((ObservableInt) object, fieldId);
        case 1 :
            return onChangeEnabled((ObservableField<java.lang.Boolean>) object, fieldId);
        case 2 :
            return onChangeSlider((ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelectedIndex(ObservableInt ScreenBrightnessBrightness, int fieldId) {
        // Field id 0 means the observable's whole value changed. Only then is 0x1 set, which
        // redraws the option colors, icons and descriptions.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnabled(ObservableField<java.lang.Boolean> Enabled, int fieldId) {
        // Bit 0x2 drives only the action button's background and text color.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSlider(ToolbarWithBackBinding Slider, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads startStopViewModel when the click happens, so listeners attached once still work
     * after setStartStopViewModel. With no view model set, the click is ignored.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // startStopViewModel
                PlatinumStartStopViewModel startStopViewModel = this.startStopViewModel;
                // startStopViewModel != null
                boolean controllerViewModelJavaLangObjectNull = false;
                // startStopViewModel
                controllerViewModelJavaLangObjectNull = (startStopViewModel) != (null);
                // Copying the field to a local before the null check means a view model cleared to
                // null makes the click do nothing instead of throwing.
                if (controllerViewModelJavaLangObjectNull) {




                    startStopViewModel.turnOff();
                }
                break;
            }
            case 2: {
                // startStopViewModel
                PlatinumStartStopViewModel startStopViewModel = this.startStopViewModel;
                // startStopViewModel != null
                boolean controllerViewModelJavaLangObjectNull = false;
                // startStopViewModel
                controllerViewModelJavaLangObjectNull = (startStopViewModel) != (null);
                if (controllerViewModelJavaLangObjectNull) {




                    // Source 2 comes from the content view's listener.
                    startStopViewModel.turnOn();
                }
                break;
            }
            case 3: {
                // startStopViewModel
                PlatinumStartStopViewModel startStopViewModel = this.startStopViewModel;
                // startStopViewModel != null
                boolean controllerViewModelJavaLangObjectNull = false;
                // startStopViewModel
                controllerViewModelJavaLangObjectNull = (startStopViewModel) != (null);
                if (controllerViewModelJavaLangObjectNull) {




                    // Source 3 comes from the action button. The click is forwarded whatever
                    // brightnessEnabled holds, since that value only changes the button's
                    // background and text color.
                    startStopViewModel.showBrightnessChanged();
                }
                break;
            }
        }
    }

    @Override
    public void setViewModel(ToolbarViewModel BrightnessState) {
        // The view model is stored before bit 0x8 is set, so executeBindings reads the new value;
        // that bit reaches only the toolbar's setViewState. notifyPropertyChanged(11) tells
        // observers of this binding that variable 11 changed.
        this.viewModel = BrightnessState;
        synchronized (this) {
                mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setStartStopViewModel(PlatinumStartStopViewModel ControllerViewModel) {
        // Same order as setViewModel: store, mark 0x10, then notify and schedule.
        this.startStopViewModel = ControllerViewModel;
        synchronized (this) {
                // Bit 0x10 lies in both the 0x31 and 0x32 masks, so a new view model re-registers
                // both observables and recomputes the options and the button.
                mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means changes that arrive during this pass
        // set fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel viewModel = this.viewModel;
        PlatinumStartStopViewModel startStopViewModel = this.startStopViewModel;
        java.lang.String firstOptionTitleDescription = null;
        java.lang.String firstOptionSubtitleDescription = null;
        int firstOptionSubtitleTextColor = 0;
        java.lang.String secondOptionTitleDescription = null;
        java.lang.String secondOptionSubtitleDescription = null;
        int secondOptionTitleTextColor = 0;
        Drawable secondOptionImageDrawable = null;
        Drawable firstOptionImageDrawable = null;
        int secondOptionSubtitleTextColor = 0;
        int firstOptionTitleTextColor = 0;
        int buttonStateTextColor = 0;
        Drawable buttonStateBackground = null;

        // 0x33 is the union of the option mask 0x31 and the button mask 0x32, so view-model reads
        // happen only when one of them is dirty.
        if ((dirtyFlags & 0x33L) != 0) {

                if ((dirtyFlags & 0x31L) != 0) {

                        // read startStopViewModel.brightnessLevel
                        ObservableInt controllerViewModelBrightnessLevel = startStopViewModel != null ? startStopViewModel.getBrightnessLevel() : null;
                        // Moves the slot-0 listener onto the current view model's observable. With
                        // no view model the registration is dropped and the level reads as 0.
                        updateRegistration(0, controllerViewModelBrightnessLevel);
                        // read startStopViewModel.brightnessLevel.get()
                        int selectedIndex = controllerViewModelBrightnessLevel != null ? controllerViewModelBrightnessLevel.get() : 0;
                        // Level 0 selects the first option and 1 the second. Any other value, such
                        // as 2 or -1, leaves both grey with the normal icon. With no view model
                        // the level is 0, so the first option shows as selected.
                        boolean firstSelected = selectedIndex == 0;
                        boolean secondSelected = selectedIndex == 1;
                    if((dirtyFlags & 0x31L) != 0) {
                        if(firstSelected) {
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x2000L;
                                dirtyFlags |= 0x80000L;
                                dirtyFlags |= 0x200000L;
                                dirtyFlags |= 0x8000000L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x1000L;
                                dirtyFlags |= 0x40000L;
                                dirtyFlags |= 0x100000L;
                                dirtyFlags |= 0x4000000L;
                        }
                    }
                    if((dirtyFlags & 0x31L) != 0) {
                        if(secondSelected) {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x8000L;
                                dirtyFlags |= 0x20000L;
                                dirtyFlags |= 0x800000L;
                                dirtyFlags |= 0x20000000L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x4000L;
                                dirtyFlags |= 0x10000L;
                                dirtyFlags |= 0x400000L;
                                dirtyFlags |= 0x10000000L;
                        }
                    }

                        // Each option's content description and colors come from the same boolean.
                        // Screen readers therefore hear the selected or unselected string that
                        // matches the white or warm-grey text.
                        firstOptionTitleDescription = firstSelected ? titleText.getResources().getString(uk.co.mirashowers.R.string.trues) : titleText.getResources().getString(uk.co.mirashowers.R.string.falses);
                        firstOptionSubtitleDescription = firstSelected ? subtitleText.getResources().getString(uk.co.mirashowers.R.string.trues) : subtitleText.getResources().getString(uk.co.mirashowers.R.string.falses);
                        firstOptionImageDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(icon.getContext(), firstSelected ? uk.co.mirashowers.R.drawable.warm_up_selected : uk.co.mirashowers.R.drawable.warm_up_normal);
                        firstOptionSubtitleTextColor = firstSelected ? getColorFromResource(subtitleText, uk.co.mirashowers.R.color.white) : getColorFromResource(subtitleText, uk.co.mirashowers.R.color.warm_grey_two);
                        firstOptionTitleTextColor = firstSelected ? getColorFromResource(titleText, uk.co.mirashowers.R.color.white) : getColorFromResource(titleText, uk.co.mirashowers.R.color.warm_grey_two);
                        secondOptionTitleDescription = secondSelected ? statusText.getResources().getString(uk.co.mirashowers.R.string.trues) : statusText.getResources().getString(uk.co.mirashowers.R.string.falses);
                        secondOptionSubtitleTextColor = secondSelected ? getColorFromResource(valueText, uk.co.mirashowers.R.color.white) : getColorFromResource(valueText, uk.co.mirashowers.R.color.warm_grey_two);
                        secondOptionSubtitleDescription = secondSelected ? valueText.getResources().getString(uk.co.mirashowers.R.string.trues) : valueText.getResources().getString(uk.co.mirashowers.R.string.falses);
                        secondOptionTitleTextColor = getColorFromResource(statusText, secondSelected ? uk.co.mirashowers.R.color.white : uk.co.mirashowers.R.color.warm_grey_two);
                        secondOptionImageDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(arrowIcon.getContext(), secondSelected ? uk.co.mirashowers.R.drawable.warm_up_selected : uk.co.mirashowers.R.drawable.warm_up_normal);
                }

                if ((dirtyFlags & 0x32L) != 0) {

                        // read startStopViewModel.brightnessEnabled
                        ObservableField<java.lang.Boolean> controllerViewModelBrightnessEnabled = startStopViewModel != null ? startStopViewModel.getBrightnessEnabled() : null;
                        // Slot 1 tracks the enabled observable. A null view model or a null
                        // Boolean unboxes to false, which gives the disabled background and grey
                        // text.
                        updateRegistration(1, controllerViewModelBrightnessEnabled);
                        // read startStopViewModel.brightnessEnabled.get()
                        boolean brightnessEnabled = safeUnbox(controllerViewModelBrightnessEnabled != null ? controllerViewModelBrightnessEnabled.get() : null);
                    if((dirtyFlags & 0x32L) != 0) {
                        if(brightnessEnabled) {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x2000000L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x1000000L;
                        }
                    }

                    // read brightnessEnabled ? @drawable/rounded_corner_dark_grey_radius_4dp_selector : @drawable/rounded_corner_dark_grey_radius_4dp_disable
                    buttonStateBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(actionButton.getContext(), brightnessEnabled ? uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_selector : uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_disable);
                    // read brightnessEnabled ? @color/white : @color/grey
                    buttonStateTextColor = brightnessEnabled ? getColorFromResource(actionButton, uk.co.mirashowers.R.color.white) : getColorFromResource(actionButton, uk.co.mirashowers.R.color.grey);
                }
        }
        // Listeners are attached only on full invalidation. They read the view model at click
        // time, so a new view model needs no re-attachment.
        if ((dirtyFlags & 0x20L) != 0) {
                this.container.setOnClickListener(this.mCallback1);
                this.content.setOnClickListener(this.mCallback2);
                this.actionButton.setOnClickListener(this.mCallback3);
        }
        if ((dirtyFlags & 0x31L) != 0) {
                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icon, firstOptionImageDrawable);
                this.titleText.setTextColor(firstOptionTitleTextColor);
                this.subtitleText.setTextColor(firstOptionSubtitleTextColor);
                this.statusText.setTextColor(secondOptionTitleTextColor);
                this.valueText.setTextColor(secondOptionSubtitleTextColor);
                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.arrowIcon, secondOptionImageDrawable);
            // Content descriptions are applied only when the reported build SDK is 4 or higher,
            // while colors and icons are set regardless.
            if (getBuildSdkInt() >= 4) {
                this.titleText.setContentDescription(firstOptionTitleDescription);
                this.subtitleText.setContentDescription(firstOptionSubtitleDescription);
                this.statusText.setContentDescription(secondOptionTitleDescription);
                this.valueText.setContentDescription(secondOptionSubtitleDescription);
            }
        }
        // The toolbar state is pushed on a full invalidation or when a new ToolbarViewModel is
        // set.
        if ((dirtyFlags & 0x28L) != 0) {
                this.toolbar.setViewState(viewModel);
        }
        if ((dirtyFlags & 0x32L) != 0) {
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.actionButton, buttonStateBackground);
                this.actionButton.setTextColor(buttonStateTextColor);
        }
        // Runs the nested toolbar's pending bindings after its view state has been set above.
        executeBindingsOn(toolbar);
    }
}
