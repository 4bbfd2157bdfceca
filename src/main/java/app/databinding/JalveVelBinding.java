/*
 * Keeps a preset screen's views in step with a PresetViewModel through seventeen observable
 * fields, each given one dirty bit. Calling setScreenState, or changing any registered field, sets
 * a bit in mDirtyFlags and asks for a rebind. executeBindings then snapshots the bits and re-reads
 * only the fields whose masks match. It re-registers those fields and pushes their values into
 * text, image-resource and visibility setters. Bit 0x20000 marks a new view model and 0x40000 a
 * full rebind, and every value mask contains both. Clicks on three layouts come back through
 * ClickListener ids 1 to 3 and are passed to the current view model, if one is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.dordalor.miraapp.ui.customview.wave.WaveView;

import app.viewmodel2.PresetViewModel;
import listener.ClickListener;

/**
 * Holds the dirty bits, the three click callbacks and the mapping from view-model fields to views.
 * The views themselves are handed to the superclass constructor.
 */
public class JalveVelBinding extends ConnectingBinding implements ClickListener.ClickHandler {
    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Fills slots 23–32 of the bindings array by view id. These views are passed to the
     * superclass, but executeBindings never writes to them.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(uk.co.mirashowers.R.id.preset_image_flow_cl, 23);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_image_bg, 24);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_temp_flow, 25);
        sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_temperature_title, 26);
        sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_duration_title, 27);
        sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_temperature_title_gcs, 28);
        sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_flow_title_gcs, 29);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_control, 30);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_black_text, 31);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_edit_title, 32);
    }

    /**
     * Each callback is created once in the constructor and attached in executeBindings only on a
     * full rebind.
     */
    private final View.OnClickListener mTempCallback;
    private final View.OnClickListener mDurationCallback;
    private final View.OnClickListener mPresetCallback;

    /**
     * Bits 0x1 to 0x10000 stand for observable slots 0–16 (bit = 1 << slot). 0x20000 marks a new
     * view model and 0x40000 marks invalidateAll. After construction the field is read and written
     * under the lock on this.
     */
    private long mDirtyFlags;

    public JalveVelBinding(DataBindingComponent bindingComponent, View root) {
        // 33 is the array length: slots 23–32 come from sViewsWithIds and mapBindings fills the
        // rest from the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    private JalveVelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 17 is the number of observable slots, matching updateRegistration ids 0–16 and the cases
        // of onFieldChange. Each cast fixes which array slot feeds which superclass view, so a
        // wrong index throws ClassCastException or binds the wrong view.
        super(bindingComponent, root, 17
                , (ConstraintLayout) bindings[16]
                , (ImageView) bindings[17]
                , (TextView) bindings[31]
                , (ConstraintLayout) bindings[30]
                , (ImageView) bindings[22]
                , (ConstraintLayout) bindings[21]
                , (TextView) bindings[32]
                , (ImageView) bindings[24]
                , (ImageView) bindings[7]
                , (ConstraintLayout) bindings[23]
                , (LottieAnimationView) bindings[4]
                , (LottieAnimationView) bindings[3]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[1]
                , (ConstraintLayout) bindings[18]
                , (ImageView) bindings[19]
                , (TextView) bindings[20]
                , (TextView) bindings[2]
                , (ConstraintLayout) bindings[25]
                , (ConstraintLayout) bindings[8]
                , (ConstraintLayout) bindings[11]
                , (ImageView) bindings[6]
                , (WaveView) bindings[5]
                , (TextView) bindings[27]
                , (TextView) bindings[15]
                , (TextView) bindings[10]
                , (TextView) bindings[14]
                , (TextView) bindings[29]
                , (TextView) bindings[13]
                , (TextView) bindings[26]
                , (TextView) bindings[28]
                , (TextView) bindings[9]
                , (TextView) bindings[12]
        );
        // This value is replaced by invalidateAll at the end of the constructor, which leaves only
        // 0x40000 set.
        this.mDirtyFlags = -1L;
        // Clears the layout tags of the views this binding writes to; setRootTag then tags the
        // root with this binding.
        this.rootLayout.setTag(null);
        this.topIcon.setTag(null);
        this.bottomIcon.setTag(null);
        this.footerLayout.setTag(null);
        this.statusIconB.setTag(null);
        this.loaderAnimation.setTag(null);
        this.successAnimation.setTag(null);
        this.waveLayout.setTag(null);
        this.waveTitle.setTag(null);
        this.sectionContainer.setTag(null);
        this.waveIcon.setTag(null);
        this.messageOne.setTag(null);
        this.messageTwo.setTag(null);
        this.actionLayoutB.setTag(null);
        this.actionLayoutC.setTag(null);
        this.actionIcon.setTag(null);
        this.waveView.setTag(null);
        this.labelTwo.setTag(null);
        this.labelThree.setTag(null);
        this.labelFour.setTag(null);
        this.labelSix.setTag(null);
        this.labelNine.setTag(null);
        this.labelTen.setTag(null);
        setRootTag(root);
        // listeners
        this.mTempCallback = new ClickListener(this, 2);
        this.mDurationCallback = new ClickListener(this, 3);
        this.mPresetCallback = new ClickListener(this, 1);
        // Schedules the first pass, which writes every view because every value mask includes
        // 0x40000.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 12 is accepted, the same id setScreenState reports through
        // notifyPropertyChanged. Any other id leaves the binding unchanged and returns false.
        boolean variableSet = true;
        if (12 == variableId) {
            setScreenState((PresetViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, including a view-model or full-rebind bit that
        // executeBindings has not yet consumed.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so pending field bits are dropped. No update is lost,
            // because 0x40000 alone makes every section recompute and every setter run.
            mDirtyFlags = 0x40000L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, and each case
        // marks bit 1 << slot. For example, slot 12 (the getButtonIcon field) sets 0x1000. An
        // unknown slot returns false and leaves the bits untouched.
        switch (localFieldId) {
            case 0:
                return onChangeActive((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeDurationText((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeFlowText((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeTemperatureText((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeDurationLabel((ObservableField<String>) object, fieldId);
            case 5:
                return onChangePresetSubtitle((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeTemperatureColor((ObservableField<Integer>) object, fieldId);
            case 7:
                return onChangeFlow((ObservableField<Integer>) object, fieldId);
            case 8:
                return onChangeVisible((ObservableField<Boolean>) object, fieldId);
            case 9:
                return onChangeIcon((ObservableField<Integer>) object, fieldId);
            case 10:
                return onChangeTemperatureTitle((ObservableField<String>) object, fieldId);
            case 11:
                return onChangeFlowLabel((ObservableField<String>) object, fieldId);
            case 12:
                return onChangeProgress((ObservableField<Integer>) object, fieldId);
            case 13:
                return onChangePresetName((ObservableField<String>) object, fieldId);
            case 14:
                return onChangeSelected((ObservableField<Boolean>) object, fieldId);
            case 15:
                return onChangePresetTitle((ObservableField<String>) object, fieldId);
            case 16:
                return onChangeEditable((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Slot 0 is registered with the getWarmUp field and drives loaderAnimation's visibility.
     */
    private boolean onChangeActive(ObservableField<Boolean> ViewModelPresetRevBl, int fieldId) {
        // Only fieldId 0, the whole-value change an ObservableField reports on set, marks the bit.
        // Any other id returns false and changes nothing; the same rule holds for each onChange
        // method below.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDurationText(ObservableField<String> ViewModelPresetRevTxtDrt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFlowText(ObservableField<String> ViewModelPresetRevTxtFlow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTemperatureText(ObservableField<String> ViewModelPresetRevTxtTemp, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDurationLabel(ObservableField<String> ViewModelPresetLblDrtn, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePresetSubtitle(ObservableField<String> ViewModelPresetRevTxtHeading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 is registered with the getEditIcon field and drives bottomIcon's image.
     */
    private boolean onChangeTemperatureColor(ObservableField<Integer> ViewModelPresetRevClrTemp, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 is registered with the getBackIcon field and drives topIcon's image.
     */
    private boolean onChangeFlow(ObservableField<Integer> ViewModelPresetRevFlowIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 is registered with the getPresetRunning field.
     */
    private boolean onChangeVisible(ObservableField<Boolean> ViewModelPresetRevBlVscn, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIcon(ObservableField<Integer> ViewModelPresetIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTemperatureTitle(ObservableField<String> ViewModelPresetRevTxtTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFlowLabel(ObservableField<String> ViewModelPresetLblFlow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 12 is registered with the getButtonIcon field and drives waveIcon's image.
     */
    private boolean onChangeProgress(ObservableField<Integer> ViewModelPresetProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePresetName(ObservableField<String> ViewModelPresetRevTxtPreset, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 14 is registered with the getFlowRunning field and drives successAnimation's
     * visibility.
     */
    private boolean onChangeSelected(ObservableField<Boolean> ViewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePresetTitle(ObservableField<String> ViewModelPresetRevPresetTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 16 is registered with the getCustomPresetFlag field and drives actionLayoutB and
     * actionLayoutC.
     */
    private boolean onChangeEditable(ObservableField<Boolean> ViewModelPresetRevEditAble, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * sourceId is the id given to each ClickListener. rootLayout sends 1, sectionContainer sends
     * 2 and footerLayout sends 3, as wired in executeBindings.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Each case reads screenState once and drops the click when no view model is set. A
        // sourceId other than 1, 2 or 3 is ignored.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // screenState
                PresetViewModel screenState = this.screenState;
                // screenState != null
                boolean screenStateJavaLangObjectNull = false;


                screenStateJavaLangObjectNull = (screenState) != (null);
                if (screenStateJavaLangObjectNull) {


                    screenState.updateStartState();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // screenState != null
                boolean screenStateJavaLangObjectNull = false;
                // screenState
                PresetViewModel screenState = this.screenState;


                screenStateJavaLangObjectNull = (screenState) != (null);
                if (screenStateJavaLangObjectNull) {


                    screenState.onStartPresetClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // screenState
                PresetViewModel screenState = this.screenState;
                // screenState != null
                boolean screenStateJavaLangObjectNull = false;


                screenStateJavaLangObjectNull = (screenState) != (null);
                if (screenStateJavaLangObjectNull) {


                    screenState.updateRunningState();
                }
                break;
            }
        }
    }

    @Override
    public void setScreenState(PresetViewModel screenState) {
        // The field is assigned outside the lock; the lock guards only mDirtyFlags.
        this.screenState = screenState;
        synchronized (this) {
            // 0x20000 is in every value mask, so the next pass re-reads all seventeen fields from
            // the new view model. It also re-registers each slot, which moves the listeners off
            // the old model's fields.
            mDirtyFlags |= 0x20000L;
        }
        // Id 12 matches the only id setVariable accepts.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Each section reads its field only when its own bit, 0x20000 or 0x40000 is set. The setter at
     * the end tests the same mask, so placeholder values from skipped sections are never applied.
     * Example: a new duration text sets 0x2 only; 0x2 & 0x60002 is non-zero while every other mask
     * gives 0, so only labelThree changes.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits under one lock means a field that changes while views
            // are being written sets its bit again. That change then triggers a later pass instead
            // of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Read once, so every section below uses the same view model even if setScreenState runs
        // meanwhile.
        PresetViewModel screenState = this.screenState;
        int activeVisibility;
        int temperatureColorRes;
        int iconRes;
        String temperatureTextValue;
        String durationLabelValue;
        String durationTextValue;
        String temperatureTitleValue;
        int flowIconRes;
        String flowLabelValue;
        String presetNameValue;
        int selectedVisibility;
        int editLayoutVisibility;
        String presetSubtitleValue;
        int progressRes;
        String presetTitleValue;
        int controlLayoutVisibility;
        String flowTextValue;
        int waveVisibility;
        // Each low bit of dirtyFlags marks one observable field; 0x20000 marks the view model itself.
        if ((0x7ffffL & dirtyFlags) != 0L) {
            // Worked case: after invalidateAll the flags are 0x40000, and 0x40000 & 0x60001 is
            // non-zero. So this section runs on the first pass even though slot 0 never changed.
            long activeDirty = dirtyFlags & 0x60001L;
            if (activeDirty != 0L) {
                ObservableField<Boolean> activeField;
                if (screenState != null) {
                    activeField = screenState.getWarmUp();
                } else {
                    activeField = null;
                }
                // Ties slot 0 to the current field, so its later changes return through
                // onFieldChange case 0 and set 0x1. A null field drops any earlier registration
                // for the slot.
                updateRegistration(0, activeField);
                // A null view model, field or value unboxes to false, which hides loaderAnimation.
                boolean active = ViewDataBinding.safeUnbox(activeField != null ? activeField.get() : null);
                if (activeDirty != 0L) {
                    dirtyFlags |= active ? 1048576L : 524288L;
                }
                if (!active) {
                    activeVisibility = View.GONE;
                } else {
                    activeVisibility = View.VISIBLE;
                }
            } else {
                // Placeholder only: loaderAnimation is updated under the same 0x60001 mask, so
                // this value is never applied.
                activeVisibility = 0;
            }
            // getDurationText feeds labelThree; with no view model or no field the text is null.
            if ((dirtyFlags & 0x60002L) != 0L) {
                ObservableField<String> durationTextField;
                if (screenState != null) {
                    durationTextField = screenState.getDurationText();
                } else {
                    durationTextField = null;
                }
                updateRegistration(1, durationTextField);
                if (durationTextField != null) {
                    durationTextValue = durationTextField.get();
                } else {
                    durationTextValue = null;
                }
            } else {
                durationTextValue = null;
            }
            // getFlowText feeds labelTwo under slot 2 (0x4).
            if ((dirtyFlags & 0x60004L) != 0L) {
                ObservableField<String> flowTextField;
                if (screenState != null) {
                    flowTextField = screenState.getFlowText();
                } else {
                    flowTextField = null;
                }
                updateRegistration(2, flowTextField);
                if (flowTextField != null) {
                    flowTextValue = flowTextField.get();
                } else {
                    flowTextValue = null;
                }
            } else {
                flowTextValue = null;
            }
            // getTemperatureText feeds labelFour under slot 3 (0x8).
            if ((dirtyFlags & 0x60008L) != 0L) {
                ObservableField<String> temperatureTextField;
                if (screenState != null) {
                    temperatureTextField = screenState.getTemperatureText();
                } else {
                    temperatureTextField = null;
                }
                updateRegistration(3, temperatureTextField);
                if (temperatureTextField != null) {
                    temperatureTextValue = temperatureTextField.get();
                } else {
                    temperatureTextValue = null;
                }
            } else {
                temperatureTextValue = null;
            }
            // getDurationLabel feeds labelSix under slot 4 (0x10).
            if ((dirtyFlags & 0x60010L) != 0L) {
                ObservableField<String> durationLabelField;
                if (screenState != null) {
                    durationLabelField = screenState.getDurationLabel();
                } else {
                    durationLabelField = null;
                }
                updateRegistration(4, durationLabelField);
                if (durationLabelField != null) {
                    durationLabelValue = durationLabelField.get();
                } else {
                    durationLabelValue = null;
                }
            } else {
                durationLabelValue = null;
            }
            // getButtonText feeds messageTwo under slot 5 (0x20).
            if ((dirtyFlags & 0x60020L) != 0L) {
                ObservableField<String> presetSubtitleField;
                if (screenState != null) {
                    presetSubtitleField = screenState.getButtonText();
                } else {
                    presetSubtitleField = null;
                }
                updateRegistration(5, presetSubtitleField);
                if (presetSubtitleField != null) {
                    presetSubtitleValue = presetSubtitleField.get();
                } else {
                    presetSubtitleValue = null;
                }
            } else {
                presetSubtitleValue = null;
            }
            // Slot 6 (0x40): the Integer is used as bottomIcon's drawable resource id, and a null
            // field or value unboxes to 0.
            if ((dirtyFlags & 0x60040L) != 0L) {
                ObservableField<Integer> temperatureColorField;
                if (screenState != null) {
                    temperatureColorField = screenState.getEditIcon();
                } else {
                    temperatureColorField = null;
                }
                updateRegistration(6, temperatureColorField);
                temperatureColorRes = ViewDataBinding.safeUnbox(temperatureColorField != null ? temperatureColorField.get() : null);
            } else {
                temperatureColorRes = 0;
            }
            // Slot 7 (0x80): the Integer becomes topIcon's resource id, likewise 0 when absent.
            if ((dirtyFlags & 0x60080L) != 0L) {
                ObservableField<Integer> flowIconField;
                if (screenState != null) {
                    flowIconField = screenState.getBackIcon();
                } else {
                    flowIconField = null;
                }
                updateRegistration(7, flowIconField);
                flowIconRes = ViewDataBinding.safeUnbox(flowIconField != null ? flowIconField.get() : null);
            } else {
                flowIconRes = 0;
            }
            // Worked case: getPresetRunning holding true gives View.VISIBLE, while false, a null
            // value or no view model gives View.GONE.
            long visibleDirty = dirtyFlags & 0x60100L;
            if (visibleDirty != 0L) {
                ObservableField<Boolean> visibleField;
                if (screenState != null) {
                    visibleField = screenState.getPresetRunning();
                } else {
                    visibleField = null;
                }
                updateRegistration(8, visibleField);
                // One flag drives both actionIcon and waveView, so they are always shown or hidden
                // together.
                boolean visible = ViewDataBinding.safeUnbox(visibleField != null ? visibleField.get() : null);
                if (visibleDirty != 0L) {
                    dirtyFlags |= visible ? 4194304L : 2097152L;
                }
                if (!visible) {
                    waveVisibility = View.GONE;
                } else {
                    waveVisibility = View.VISIBLE;
                }
            } else {
                waveVisibility = 0;
            }
            // Slot 9 (0x200): getPresetIcon gives statusIconB's resource id, 0 when absent.
            if ((dirtyFlags & 0x60200L) != 0L) {
                ObservableField<Integer> iconField;
                if (screenState != null) {
                    iconField = screenState.getPresetIcon();
                } else {
                    iconField = null;
                }
                updateRegistration(9, iconField);
                iconRes = ViewDataBinding.safeUnbox(iconField != null ? iconField.get() : null);
            } else {
                iconRes = 0;
            }
            // Slot 10 (0x400): getWaterTempText feeds labelNine.
            if ((dirtyFlags & 0x60400L) != 0L) {
                ObservableField<String> temperatureTitleField;
                if (screenState != null) {
                    temperatureTitleField = screenState.getWaterTempText();
                } else {
                    temperatureTitleField = null;
                }
                updateRegistration(10, temperatureTitleField);
                if (temperatureTitleField != null) {
                    temperatureTitleValue = temperatureTitleField.get();
                } else {
                    temperatureTitleValue = null;
                }
            } else {
                temperatureTitleValue = null;
            }
            // Slot 11 (0x800): getFlowRateText feeds waveTitle.
            if ((dirtyFlags & 0x60800L) != 0L) {
                ObservableField<String> flowLabelField;
                if (screenState != null) {
                    flowLabelField = screenState.getFlowRateText();
                } else {
                    flowLabelField = null;
                }
                updateRegistration(11, flowLabelField);
                if (flowLabelField != null) {
                    flowLabelValue = flowLabelField.get();
                } else {
                    flowLabelValue = null;
                }
            } else {
                flowLabelValue = null;
            }
            // 0x61000 is 1 << 12 = 0x1000 plus the two shared bits; getButtonIcon gives waveIcon's
            // resource id, 0 when absent.
            if ((dirtyFlags & 0x61000L) != 0L) {
                ObservableField<Integer> progressField;
                if (screenState != null) {
                    progressField = screenState.getButtonIcon();
                } else {
                    progressField = null;
                }
                updateRegistration(12, progressField);
                progressRes = ViewDataBinding.safeUnbox(progressField != null ? progressField.get() : null);
            } else {
                progressRes = 0;
            }
            // 0x62000 is 1 << 13 plus the shared bits; getPresetName feeds labelTen.
            if ((dirtyFlags & 0x62000L) != 0L) {
                ObservableField<String> presetNameField;
                if (screenState != null) {
                    presetNameField = screenState.getPresetName();
                } else {
                    presetNameField = null;
                }
                updateRegistration(13, presetNameField);
                if (presetNameField != null) {
                    presetNameValue = presetNameField.get();
                } else {
                    presetNameValue = null;
                }
            } else {
                presetNameValue = null;
            }
            // 0x64000 is slot 14's bit 0x4000 plus the shared bits.
            long selectedDirty = dirtyFlags & 0x64000L;
            if (selectedDirty != 0L) {
                ObservableField<Boolean> selectedField;
                if (screenState != null) {
                    selectedField = screenState.getFlowRunning();
                } else {
                    selectedField = null;
                }
                updateRegistration(14, selectedField);
                // A null field or value counts as not selected and hides successAnimation.
                boolean selected = ViewDataBinding.safeUnbox(selectedField != null ? selectedField.get() : null);
                if (selectedDirty != 0L) {
                    dirtyFlags |= selected ? 268435456L : 134217728L;
                }
                if (!selected) {
                    selectedVisibility = View.GONE;
                } else {
                    selectedVisibility = View.VISIBLE;
                }
            } else {
                selectedVisibility = 0;
            }
            // 0x68000 is slot 15's bit 0x8000 plus the shared bits; getTitleText feeds messageOne.
            if ((dirtyFlags & 0x68000L) != 0L) {
                ObservableField<String> presetTitleField;
                if (screenState != null) {
                    presetTitleField = screenState.getTitleText();
                } else {
                    presetTitleField = null;
                }
                updateRegistration(15, presetTitleField);
                if (presetTitleField != null) {
                    presetTitleValue = presetTitleField.get();
                } else {
                    presetTitleValue = null;
                }
            } else {
                presetTitleValue = null;
            }
            // 0x70000 is slot 16's bit 0x10000 plus the shared bits 0x20000 and 0x40000.
            long editableDirty = dirtyFlags & 0x70000L;
            if (editableDirty != 0L) {
                ObservableField<Boolean> editableField;
                if (screenState != null) {
                    editableField = screenState.getCustomPresetFlag();
                } else {
                    editableField = null;
                }
                updateRegistration(16, editableField);
                boolean editable = ViewDataBinding.safeUnbox(editableField != null ? editableField.get() : null);
                if (editableDirty != 0L) {
                    long flagsWithBranch;
                    long branchFlag;
                    if (editable) {
                        flagsWithBranch = dirtyFlags | 0x1000000L;
                        branchFlag = 67108864L;
                    } else {
                        flagsWithBranch = dirtyFlags | 0x800000L;
                        branchFlag = 33554432L;
                    }
                    dirtyFlags = flagsWithBranch | branchFlag;
                }
                // actionLayoutB and actionLayoutC always take opposite visibilities. Editing shows
                // actionLayoutC and hides actionLayoutB, and a null view model or value counts as not
                // editable.
                controlLayoutVisibility = editable ? View.GONE : View.VISIBLE;
                editLayoutVisibility = editable ? View.VISIBLE : View.GONE;
            } else {
                editLayoutVisibility = 0;
                controlLayoutVisibility = 0;
            }
        } else {
            // Every value here is a placeholder, because each setter below also fails its mask
            // when no bit of 0x7ffff is set.
            selectedVisibility = 0;
            progressRes = 0;
            controlLayoutVisibility = 0;
            activeVisibility = 0;
            editLayoutVisibility = 0;
            waveVisibility = 0;
            flowLabelValue = null;
            presetTitleValue = null;
            flowIconRes = 0;
            temperatureColorRes = 0;
            presetSubtitleValue = null;
            iconRes = 0;
            flowTextValue = null;
            durationTextValue = null;
            temperatureTextValue = null;
            durationLabelValue = null;
            temperatureTitleValue = null;
            presetNameValue = null;
        }
        // Listeners are attached only on a full rebind. The callbacks are final fields, so
        // attaching them once after invalidateAll is enough. rootLayout gets source id 1,
        // footerLayout 3 and sectionContainer 2.
        if ((dirtyFlags & 0x40000L) != 0L) {
            rootLayout.setOnClickListener(mPresetCallback);
            footerLayout.setOnClickListener(mDurationCallback);
            sectionContainer.setOnClickListener(mTempCallback);
        }
        // The setters run in their own order, separate from the sections above. Each one repeats
        // its section's mask, so a view is written exactly in a pass that recomputed its value.
        if ((dirtyFlags & 0x60080L) != 0L) {
            topIcon.setImageResource(flowIconRes);
        }
        if ((dirtyFlags & 0x60040L) != 0L) {
            bottomIcon.setImageResource(temperatureColorRes);
        }
        if ((dirtyFlags & 0x60200L) != 0L) {
            statusIconB.setImageResource(iconRes);
        }
        if ((dirtyFlags & 0x60001L) != 0L) {
            loaderAnimation.setVisibility(activeVisibility);
        }
        if ((dirtyFlags & 0x64000L) != 0L) {
            successAnimation.setVisibility(selectedVisibility);
        }
        if ((dirtyFlags & 0x60800L) != 0L) {
            TextViewBindingAdapter.setText(waveTitle, flowLabelValue);
        }
        if ((dirtyFlags & 0x61000L) != 0L) {
            waveIcon.setImageResource(progressRes);
        }
        if ((0x68000L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(messageOne, presetTitleValue);
        }
        if ((dirtyFlags & 0x60020L) != 0L) {
            TextViewBindingAdapter.setText(messageTwo, presetSubtitleValue);
        }
        if ((0x70000L & dirtyFlags) != 0L) {
            actionLayoutB.setVisibility(controlLayoutVisibility);
            actionLayoutC.setVisibility(editLayoutVisibility);
        }
        if ((0x60100L & dirtyFlags) != 0L) {
            actionIcon.setVisibility(waveVisibility);
            waveView.setVisibility(waveVisibility);
        }
        if ((dirtyFlags & 0x60004L) != 0L) {
            TextViewBindingAdapter.setText(labelTwo, flowTextValue);
        }
        if ((dirtyFlags & 0x60002L) != 0L) {
            TextViewBindingAdapter.setText(labelThree, durationTextValue);
        }
        if ((dirtyFlags & 0x60008L) != 0L) {
            TextViewBindingAdapter.setText(labelFour, temperatureTextValue);
        }
        if ((dirtyFlags & 0x60010L) != 0L) {
            TextViewBindingAdapter.setText(labelSix, durationLabelValue);
        }
        if ((0x60400L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(labelNine, temperatureTitleValue);
        }
        if ((dirtyFlags & 0x62000L) != 0L) {
            TextViewBindingAdapter.setText(labelTen, presetNameValue);
        }
    }
}
