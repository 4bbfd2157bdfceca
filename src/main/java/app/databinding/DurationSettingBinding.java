/*
 * Binds a duration picker screen to a PlatinumDurationViewModel and a ToolbarViewModel, with an
 * included toolbar_with_back layout used as footer. Setters and observable callbacks only set bits
 * in dirtyFlags and request a rebind. executeBindings later takes a snapshot of those bits and
 * updates only the views whose bits are set. Observables read from the picker model are registered
 * in slots 0 to 3, so their changes come back through onFieldChange. Clicks on confirmButton and
 * seek bar progress are forwarded to the current picker model.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;

import app.platinum.duration.PlatinumDurationViewModel;
import listener.ClickListener;
import app.viewmodel2.ToolbarViewModel;

public class DurationSettingBinding extends PickerBinding implements ClickListener.ClickHandler {

    /**
     * Root slot 0 includes toolbar_with_back, which mapBindings places at index 5 of the bindings
     * array; that binding becomes footer.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts =
                new ViewDataBinding.IncludedLayouts(10);
        includedLayouts.setIncludes(
                0,
                new String[]{"toolbar_with_back"},
                new int[]{5},
                new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        // Views without binding expressions are found by id and stored at indexes 6 to 9, while
        // indexes 1 to 4 come from layout tags.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(uk.co.mirashowers.R.id.cl_duration, 6);
        viewIdMap.put(uk.co.mirashowers.R.id.duration_sec_loopview, 7);
        viewIdMap.put(uk.co.mirashowers.R.id.duration_colan_loopview, 8);
        viewIdMap.put(uk.co.mirashowers.R.id.duration_eco, 9);
    }

    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener onClickListener;

    /**
     * Created on the first pass that has a non-null picker model and reused afterwards, so a
     * rebind changes the model it forwards to without allocating a new listener.
     */
    private ProgressListener progressListenerHolder;

    /**
     * Builds a 10-slot array of views and included bindings from root, then hands it to the
     * private constructor.
     */
    public DurationSettingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap));
    }

    private DurationSettingBinding(DataBindingComponent bindingComponent,
                                   View root, Object[] bindings) {
        // The 5 is the number of observable slots, matching localFieldId 0 to 4 in onFieldChange;
        // each array index is cast to the view type the parent constructor expects.
        super(bindingComponent, root, 5
                , (ConstraintLayout) bindings[6]
                , (ImageView) bindings[3]
                , (TextView) bindings[8]
                , (ImageView) bindings[9]
                , (LoopView) bindings[1]
                , (Button) bindings[4]
                , (LoopView) bindings[7]
                , (VerticalSeekBar) bindings[2]
                , (ToolbarWithBackBinding) bindings[5]
        );
        // Clears the layout tags that mapBindings used to locate these bound views.
        this.confirmButton.setTag(null);
        this.icon.setTag(null);
        // Registers footer as a child binding of this one; it is rebound through executeBindingsOn
        // at the end of each pass.
        setContainedBinding(footer);
        this.pickerLeft.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.volumeBar.setTag(null);
        setRootTag(root);
        // listeners
        onClickListener = new ClickListener(this, 1);
        // Sets the first-pass bit 0x80, which is the only bit that attaches onClickListener; that
        // listener reports source id 1 back to onClick.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 11 routes to setUiState and id 12 to setPickerState; any other id returns false and
        // nothing is stored.
        boolean variableSet = true;
        if (11 == variableId) {
            setUiState((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setPickerState((PlatinumDurationViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // Bindings are pending while any local bit is set, or while the included footer still has
        // work of its own.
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
            // Replaces rather than ORs the flags: 0x80 alone matches every mask in
            // executeBindings, so the next pass refreshes every view.
            dirtyFlags = 0x80L;
        }
        // The footer tracks its state in its own binding, so it has to be invalidated separately.
        footer.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId
    ) {
        // Slots 0 to 3 are the observables registered in executeBindings (seek progress, icon
        // visibility, total seconds and seconds-picker visibility) and map to bits 0x1 to 0x8.
        // Slot 4 maps to 0x10, and an unknown slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeMinuteState((ObservableField<Integer>) object
                        , fieldId);
            case 1:
                return onChangeColonState((ObservableBoolean) object
                        , fieldId);
            case 2:
                return onChangeSecondState((ObservableField<Integer>) object
                        , fieldId);
            case 3:
                return onChangeEnabledState((ObservableBoolean) object
                        , fieldId);
            case 4:
                return onChangeEcoState((ToolbarWithBackBinding) object
                        , fieldId);
        }
        return false;
    }

    private boolean onChangeMinuteState(ObservableField<Integer> MinuteState, int fieldId
    ) {
        // Only fieldId 0 sets the bit and reports a change; any other field id is ignored. The
        // onChange methods below follow the same pattern, each with its own bit.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeColonState(ObservableBoolean ColonState, int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSecondState(ObservableField<Integer> SecondState, int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEnabledState(ObservableBoolean EnabledState, int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEcoState(ToolbarWithBackBinding EcoState, int fieldId
    ) {
        // Bit 0x10 only forces a pass; the footer itself is rebound by executeBindingsOn at the
        // end of every executeBindings.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // pickerModel != null
        boolean pickerModelJavaLangObjectNull = false;
        // pickerModel
        PlatinumDurationViewModel pickerModel = this.pickerModel;


        // sourceId is not consulted, since onClickListener is the only ClickListener created here.
        // With no picker model the click does nothing.
        pickerModelJavaLangObjectNull = (pickerModel) != (null);
        if (pickerModelJavaLangObjectNull) {


            pickerModel.showWarningIfEnabled();
        }
    }

    @Override
    public void setUiState(ToolbarViewModel uiState) {
        // Bit 0x20 is tested only by the footer mask 0xa0, so a toolbar change leaves the picker
        // views untouched.
        this.uiModel = uiState;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPickerState(PlatinumDurationViewModel pickerState) {
        // Bit 0x40 is in every picker mask (0xc1, 0xc2, 0xc4, 0xc8 and 0xc0). Swapping the model
        // therefore rereads all of its observables, re-registers them and rebinds the seek
        // listener.
        this.pickerModel = pickerState;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change made while this pass runs sets
        // fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarViewModel uiState = uiModel;
        PlatinumDurationViewModel pickerModel = this.pickerModel;
        int iconVisibility;
        String totalSecondsText;
        Drawable confirmButtonBackground;
        int confirmButtonTextColor;
        ProgressListener seekChangeListener;
        int seekProgressMax;
        boolean secondsPickerVisible;

        // 0xcf is the union of all picker masks; if none match, the else branch gives every
        // computed value a default. Example: if only totalSeconds changed, the flags are 0x4, so
        // only the 0xc4 block runs and only the content description is set.
        if ((dirtyFlags & 0xcfL) != 0) {
            if ((dirtyFlags & 0xc1L) != 0) {
                ObservableField<Integer> pickerLeftSeekProgress;
                if (pickerModel != null) {
                    // read pickerModel.seekProgress
                    pickerLeftSeekProgress = pickerModel.getSeekProgress();
                } else {
                    pickerLeftSeekProgress = null;
                }
                // Moves the observer in slot 0 to the current seek progress field and drops any
                // field from an earlier model; null just clears the slot.
                updateRegistration(0, pickerLeftSeekProgress);
                // safeUnbox turns a missing model, field or value into 0, so the volumeBar maximum
                // becomes 0 instead of failing.
                seekProgressMax = ViewDataBinding.safeUnbox(
                        pickerLeftSeekProgress != null ? pickerLeftSeekProgress.get() : null);
            } else {
                seekProgressMax = 0;
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                ObservableBoolean pickerIconVisible;
                if (pickerModel != null) {
                    // read pickerModel.iconVisible
                    pickerIconVisible = pickerModel.getIconVisible();
                } else {
                    pickerIconVisible = null;
                }
                updateRegistration(1, pickerIconVisible);
                boolean iconVisible;
                if (pickerIconVisible != null) {
                    iconVisible = pickerIconVisible.get();
                } else {
                    iconVisible = false;
                }
                if ((dirtyFlags & 0xc2L) != 0) {
                    if (iconVisible) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                // True shows the icon; false, a null model or a null field all hide it with GONE.
                iconVisibility = ((iconVisible) ? (View.VISIBLE) : (View.GONE));
            } else {
                iconVisibility = 0;
            }
            // Runs on a model change or on the first pass. With no model, seekChangeListener stays
            // null, which later removes any listener from volumeBar.
            if ((dirtyFlags & 0xc0L) != 0 && pickerModel != null) {
                // the seek bar listener is created once and rebound to the current model
                ProgressListener holder = this.progressListenerHolder;
                if (holder == null) {
                    holder = new ProgressListener();
                    this.progressListenerHolder = holder;
                }
                // bind returns the holder itself for a non-null model, so the same listener
                // instance reaches the seek bar on every pass.
                seekChangeListener = holder.bind(pickerModel);
            } else {
                seekChangeListener = null;
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                ObservableField<Integer> pickerLeftTotalSeconds;
                if (pickerModel != null) {
                    // read pickerModel.totalSeconds
                    pickerLeftTotalSeconds = pickerModel.getTotalSeconds();
                } else {
                    pickerLeftTotalSeconds = null;
                }
                updateRegistration(2, pickerLeftTotalSeconds);
                Integer totalSeconds;
                if (pickerLeftTotalSeconds != null) {
                    // read pickerModel.totalSeconds.get()
                    totalSeconds = pickerLeftTotalSeconds.get();
                } else {
                    totalSeconds = null;
                }
                // A value of 90 becomes the text "90"; a null value leaves the description null.
                if (totalSeconds != null) {
                    totalSecondsText = totalSeconds.toString();
                } else {
                    totalSecondsText = null;
                }
            } else {
                totalSecondsText = null;
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                ObservableBoolean pickerLeftSecondsPickerVisible;
                if (pickerModel != null) {
                    // read pickerModel.secondsPickerVisible
                    pickerLeftSecondsPickerVisible = pickerModel.isSecondsPickerVisible();
                } else {
                    pickerLeftSecondsPickerVisible = null;
                }
                updateRegistration(3, pickerLeftSecondsPickerVisible);
                if (pickerLeftSecondsPickerVisible != null) {
                    // read pickerModel.secondsPickerVisible.get()
                    secondsPickerVisible = pickerLeftSecondsPickerVisible.get();
                } else {
                    secondsPickerVisible = false;
                }
                if ((dirtyFlags & 0xc8L) != 0) {
                    if (secondsPickerVisible) {
                        dirtyFlags |= 0x200L | 0x2000L;
                    } else {
                        dirtyFlags |= 0x100L | 0x1000L;
                    }
                }

                // The selector background is used while the seconds picker is visible, and the
                // disabled background otherwise.
                confirmButtonBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.confirmButton.getContext(), ((secondsPickerVisible) ? (uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_selector) : (uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_disable)));

                // The text is white while the seconds picker is visible and grey otherwise; the
                // colour is resolved against the button's context.
                confirmButtonTextColor = ViewDataBinding.getColorFromResource(this.confirmButton, ((secondsPickerVisible) ? (uk.co.mirashowers.R.color.white) : (uk.co.mirashowers.R.color.grey)));
            } else {
                // These defaults are not applied, because the setters guarded by 0xc8 below run
                // only when this block's mask matched.
                confirmButtonBackground = null;
                confirmButtonTextColor = 0;
                secondsPickerVisible = false;
            }
        } else {
            // No picker bit was set, so every setter below that would read these values is skipped
            // by its own mask.
            confirmButtonBackground = null;
            secondsPickerVisible = false;
            totalSecondsText = null;
            confirmButtonTextColor = 0;
            iconVisibility = 0;
            seekProgressMax = 0;
            seekChangeListener = null;
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.icon.setVisibility(iconVisibility);
        }
        // Uses the total seconds text as the content description of pickerLeft, with the call
        // guarded by the build SDK level.
        if ((dirtyFlags & 0xc4L) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.pickerLeft.setContentDescription(totalSecondsText);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            // confirmButton is enabled only while the seconds picker is visible, so clicks reach
            // onClick only then.
            this.confirmButton.setEnabled(secondsPickerVisible);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.confirmButton, confirmButtonBackground);
            this.confirmButton.setTextColor(confirmButtonTextColor);
        }
        // Only the first full pass attaches the click listener. Later model swaps still get
        // clicks, because onClick reads the current model when the click happens.
        if ((dirtyFlags & 0x80L) != 0) {
            this.confirmButton.setOnClickListener(this.onClickListener);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // The seek progress value sets the bar's maximum, not its current position.
            this.volumeBar.setMax(seekProgressMax);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            // Only the progress-changed callback is supplied; when seekChangeListener is null all
            // three callbacks are null and the listener is removed.
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.volumeBar, null, null, seekChangeListener, null);
        }
        // The footer receives the toolbar model on the first pass or after setUiState.
        if ((dirtyFlags & 0xa0L) != 0) {
            this.footer.setViewState(uiState);
        }
        // The footer runs its own pending bindings at the end of every pass.
        ViewDataBinding.executeBindingsOn(this.footer);
    }
    // dirty flag
    private  long dirtyFlags = -1L;

    /**
     * Adapts the seek bar callback to the picker model; bind sets the model before the listener is
     * handed to the seek bar.
     */
    public static class ProgressListener implements androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged {
        private PlatinumDurationViewModel value;
        public ProgressListener bind(PlatinumDurationViewModel value) {
            this.value = value;
            // A null model yields null, so the caller installs no listener.
            return (value == null) ? null : this;
        }
        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            // Forwards the bar, the new progress and the from-user flag to the model unchanged.
            this.value.bindSeekBar(arg0, arg1, arg2);
        }
    }

}
