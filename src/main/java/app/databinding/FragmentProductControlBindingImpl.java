/*
 * Binds an OutletViewModel to a layout of text, image, wave and SeekBar views, and writes the two
 * SeekBars' progress back into the model. When one of the model's twelve ObservableFields changes,
 * onFieldChange routes it to a handler that ORs one dirty bit into mDirtyFlags. setWaveModel and
 * invalidateAll set broader bits, and each of these requests a rebind. executeBindings later takes
 * a snapshot of the bits, clears them, re-reads only the fields whose masks match and updates the
 * views tied to them. The constructor must end with invalidateAll, because only that full pass
 * attaches the SeekBar and click listeners.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dordalor.miraapp.ui.customview.wave.WaveView;

import app.viewmodel2.OutletViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Implementing ClickHandler lets the ClickListener built in the constructor call back into onClick
 * here.
 */
public class FragmentProductControlBindingImpl extends WaveControlBinding implements ClickListener.ClickHandler {

    /**
     * A null value means this layout has no included sub-layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding array slots 15 to 28, which hold views that have an id but no
     * binding expression.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener mCallback;
    private InverseBindingListener flowRateListener;
    private InverseBindingListener temperatureListener;
    // Bit flags marking which bindings must be re-evaluated
    private long mDirtyFlags;

    static {
        // Each slot here must match the index the private constructor reads from the bindings
        // array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.switch_bottom_layer, 15);
        sViewsWithIds.put(R.id.product_control_on_off, 16);
        sViewsWithIds.put(R.id.product_control_temperature_title, 17);
        sViewsWithIds.put(R.id.product_control_ready_in_cl, 18);
        sViewsWithIds.put(R.id.product_control_ready_in_title, 19);
        sViewsWithIds.put(R.id.product_control_ready_in_min_value, 20);
        sViewsWithIds.put(R.id.product_control_ready_in_min_title, 21);
        sViewsWithIds.put(R.id.product_control_ready_in_sec_value, 22);
        sViewsWithIds.put(R.id.product_control_ready_in_secs_title, 23);
        sViewsWithIds.put(R.id.product_control_ready_in_colon, 24);
        sViewsWithIds.put(R.id.product_control_flowRate_cl, 25);
        sViewsWithIds.put(R.id.product_control_flowRate, 26);
        sViewsWithIds.put(R.id.product_control_temperature_cl, 27);
        sViewsWithIds.put(R.id.product_control_temperature, 28);
    }

    public FragmentProductControlBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 29-slot array (indexes 0 to 28). Tagged views with binding
        // expressions land in slots 0 to 14, and the ids in sViewsWithIds fill the rest.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }

    private FragmentProductControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of observable fields this binding can register, matching local ids 0 to
        // 11 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 12, (TextView) bindings[8], (TextView) bindings[7], (TextView) bindings[26], (ConstraintLayout) bindings[25], (TextView) bindings[10], (SeekBar) bindings[11], (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[4], (ConstraintLayout) bindings[3], (ImageView) bindings[16], (ImageButton) bindings[2], (WaveView) bindings[1], (ConstraintLayout) bindings[18], (TextView) bindings[24], (TextView) bindings[21], (TextView) bindings[20], (TextView) bindings[22], (TextView) bindings[23], (TextView) bindings[19], (TextView) bindings[28], (ConstraintLayout) bindings[27], (ImageView) bindings[6], (TextView) bindings[12], (ImageView) bindings[13], (SeekBar) bindings[14], (TextView) bindings[17], (TextView) bindings[5], (ImageView) bindings[15]);
        // Two-way path for the first SeekBar: executeBindings attaches this listener, and on a
        // progress change it stores the progress into the model's flow setting. That same field
        // (local id 5) sets seekBar's progress, so a drag and a model update meet in one value.
        // With no model or a null field the drag is not stored anywhere.
        this.flowRateListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                int progress = seekBar.getProgress();
                OutletViewModel outletViewModel = waveModel;

                boolean haveOutletModel = outletViewModel != null;
                if (haveOutletModel) {
                    ObservableField<Integer> observable = outletViewModel.getFlowSetting();
                    boolean observableIsNoNull = observable != null;
                    if (observableIsNoNull) {
                        observable.set(progress);
                    }
                }
            }
        };
        // Same pattern for secondSeekBar: its progress goes into the model's temperature field,
        // which is registered as local id 8 and also sets secondSeekBar's progress and the
        // panelText/panelImage visibility.
        this.temperatureListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                int progress = secondSeekBar.getProgress();
                OutletViewModel outletViewModel = waveModel;

                boolean haveOutletModel = outletViewModel != null;
                if (haveOutletModel) {
                    ObservableField<Integer> observable = outletViewModel.getTemperature();
                    boolean observableIsNoNull = observable != null;
                    if (observableIsNoNull) {
                        observable.set(progress);
                    }
                }
            }
        };
        // Bits 0x1 to 0x800 stand for local fields 0 to 11 (bit = 1 << id), 0x2000 marks a new
        // model and 0x4000 a full pass. invalidateAll at the end replaces this value with 0x4000.
        this.mDirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // mapBindings found these views through their tags, so the tags are cleared now that the
        // views are held in fields.
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.valueText.setTag(null);
        this.labelText.setTag(null);
        this.seekBar.setTag(null);
        this.leftLayout.setTag(null);
        this.centerLayout.setTag(null);
        this.rightLayout.setTag(null);
        this.playButton.setTag(null);
        this.waveView.setTag(null);
        this.panelIcon.setTag(null);
        this.panelText.setTag(null);
        this.panelImage.setTag(null);
        this.secondSeekBar.setTag(null);
        this.endText.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from its root.
        setRootTag(root);

        // The listener wraps this binding with source id 1. It is attached to playButton only in
        // the 0x4000 block of executeBindings.
        this.mCallback = new ClickListener(this, 1);
        // Sets the full-pass bit and schedules the first executeBindings, which reads every field
        // and attaches the listeners.
        invalidateAll();
    }

    /**
     * ObservableField reports its changes with field id 0, so any other id is ignored and
     * returning false asks for no rebind. This handler serves local id 4, registered from
     * getFlowText, and bit 0x10 refreshes labelText.
     */
    private boolean onChangeViewModelSubtitle(ObservableField<String> viewModelSubtitle, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        return true;
    }

    /**
     * Serves local id 5 (getFlowSetting). Bit 0x20 re-applies seekBar's progress.
     */
    private boolean onChangeViewModelFlowRate(ObservableField<Integer> viewModelFlowRate, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
        }
        return true;
    }

    /**
     * Serves local id 9 (getFlowMax). Bit 0x200 re-applies seekBar's max.
     */
    private boolean onChangeViewModelReadyInSeconds(ObservableField<Integer> viewModelReadyInSeconds, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x200L;
        }
        return true;
    }

    /**
     * Serves local id 0 (getSpecialTemp). Bit 0x1 toggles the visibility of panelIcon and endText.
     */
    private boolean onChangeViewModelIsOn(ObservableField<Boolean> viewModelIsOn, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        return true;
    }

    /**
     * Serves local id 6 (getBathFilling). Bit 0x40 toggles the visibility of titleText and
     * valueText.
     */
    private boolean onChangeViewModelIsReady(ObservableField<Boolean> viewModelIsReady, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x40L;
        }
        return true;
    }

    /**
     * Serves local id 2 (getActive). Bit 0x4 toggles waveView's visibility.
     */
    private boolean onChangeViewModelIsLocked(ObservableField<Boolean> viewModelIsLocked, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        return true;
    }

    /**
     * Serves local id 10 (getOutletOn). Bit 0x400 swaps playButton's drawable and content
     * description.
     */
    private boolean onChangeViewModelIsOutletOn(ObservableField<Boolean> viewModelIsOutletOn, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x400L;
        }
        return true;
    }

    /**
     * Serves local id 1 (getDurationText). Bit 0x2 rewrites valueText's text.
     */
    private boolean onChangeViewModelTitle(ObservableField<String> viewModelTitle, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        return true;
    }

    /**
     * Serves local id 7 (getModeActive). Bit 0x80 switches leftLayout against centerLayout and
     * rightLayout.
     */
    private boolean onChangeViewModelIsAvailable(ObservableField<Boolean> viewModelIsAvailable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x80L;
        }
        return true;
    }

    /**
     * Serves local id 11 (getTemperatureText). Bit 0x800 rewrites the text of both panelText and
     * endText.
     */
    private boolean onChangeViewModelDescription(ObservableField<String> viewModelDescription, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x800L;
        }
        return true;
    }

    /**
     * Serves local id 8 (getTemperature). Bit 0x100 re-applies secondSeekBar's progress and the
     * visibility of panelText and panelImage.
     */
    private boolean onChangeViewModelReadyInMinutes(ObservableField<Integer> viewModelReadyInMinutes, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x100L;
        }
        return true;
    }

    /**
     * Serves local id 3 (getTemperatureMax). Bit 0x8 re-applies secondSeekBar's max.
     */
    private boolean onChangeViewModelTemperature(ObservableField<Integer> viewModelTemperature, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 12 is the variable id of waveModel, the same id setWaveModel passes to
        // notifyPropertyChanged. For any other id the method returns false, telling the caller
        // this binding has no such variable.
        if (12 == variableId) {
            setWaveModel((OutletViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including bits added after executeBindings took its
            // snapshot.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR, since the 0x4000 bit alone already enters every
            // block in executeBindings.
            this.mDirtyFlags = 16384;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration in executeBindings, so these
        // cases must stay in step with those calls. An unknown id triggers no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsOn((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeViewModelIsLocked((ObservableField<Boolean>) object, fieldId);
            case 3:
                return onChangeViewModelTemperature((ObservableField<Integer>) object, fieldId);
            case 4:
                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeViewModelFlowRate((ObservableField<Integer>) object, fieldId);
            case 6:
                return onChangeViewModelIsReady((ObservableField<Boolean>) object, fieldId);
            case 7:
                return onChangeViewModelIsAvailable((ObservableField<Boolean>) object, fieldId);
            case 8:
                return onChangeViewModelReadyInMinutes((ObservableField<Integer>) object, fieldId);
            case 9:
                return onChangeViewModelReadyInSeconds((ObservableField<Integer>) object, fieldId);
            case 10:
                return onChangeViewModelIsOutletOn((ObservableField<Boolean>) object, fieldId);
            case 11:
                return onChangeViewModelDescription((ObservableField<String>) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Both sourceId and view are ignored. Without a model the click does nothing.
        OutletViewModel outletViewModel = this.waveModel;

        boolean haveOutletModel = outletViewModel != null;
        if (haveOutletModel) {
            outletViewModel.sendOutletControl();
        }
    }

    @Override
    public void setWaveModel(OutletViewModel waveModel) {
        // Bit 0x2000 is part of every mask in executeBindings, so swapping the model re-reads and
        // re-registers all twelve fields against it. The 0x4000 bit is not set, so the listeners
        // attached on the first pass stay in place.
        this.waveModel = waveModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x2000;
        }
        // Tells observers of this binding that variable 12 changed. The rebind request then
        // schedules executeBindings.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long bindingFlags;
        // The bits are read and cleared under the same lock the handlers use. A field change
        // during this pass therefore sets fresh bits and gets its own pass instead of being lost.
        synchronized (this) {
            bindingFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        OutletViewModel outletViewModel = this.waveModel;
        int flowSetting;
        String onOffStatusText;
        Drawable onPauseDrawable;
        int temperatureMax;
        int temperature;
        int flowMax;
        int isActiveVisibility;
        String durationText;
        int bathFillingVisibility;
        int temperatureTextVisibility;
        int modeActiveVisibility;
        int noTemperatureVisibility;
        int specialVisibility;
        String flowText;
        int specialTempInverseVisibility;
        int modeActiveOppositeVisibility;
        String temperatureText;
        // If no field bit and neither the model bit nor the full-pass bit is set, nothing is read
        // here and every view update below is skipped.
        if ((bindingFlags & 0x6fffL) != 0L) {
            // Each block's mask is its field bit plus 0x2000 and 0x4000, so a field is re-read
            // when it changed, when the model was replaced, or on a full pass.
            long specialTempFlags = bindingFlags & 0x6001L;
            if (specialTempFlags != 0L) {
                ObservableField<Boolean> specialTempField;
                if (outletViewModel != null) {
                    specialTempField = outletViewModel.getSpecialTemp();
                } else {
                    specialTempField = null;
                }
                // Registers the field under local id 0 and drops whatever was registered at that
                // id before. With no model a null is passed, which leaves nothing registered.
                updateRegistration(0, specialTempField);

                // safeUnbox turns a null into false. With no model, for example, specialTemp is
                // false, so endText becomes VISIBLE and panelIcon GONE.
                boolean specialTemp = safeUnbox(specialTempField != null ? specialTempField.get() : null);
                if (specialTempFlags != 0L) {
                    if (specialTemp) {
                        bindingFlags = bindingFlags | 0x40000L | 67108864L;
                    } else {
                        bindingFlags = bindingFlags | 0x20000L | 33554432L;
                    }
                }
                specialVisibility = specialTemp ? View.GONE : View.VISIBLE;
                specialTempInverseVisibility = specialTemp ? View.VISIBLE : View.GONE;
            } else {
                specialVisibility = 0;
                specialTempInverseVisibility = 0;
            }
            if ((bindingFlags & 0x6002L) != 0L) {
                ObservableField<String> durationTextField;
                if (outletViewModel != null) {
                    durationTextField = outletViewModel.getDurationText();
                } else {
                    durationTextField = null;
                }
                updateRegistration(1, durationTextField);
                if (durationTextField != null) {
                    durationText = durationTextField.get();
                } else {
                    durationText = null;
                }
            } else {
                durationText = null;
            }
            long activeFlags = bindingFlags & 0x6004L;
            if (activeFlags != 0L) {
                ObservableField<Boolean> activeField;
                if (outletViewModel != null) {
                    activeField = outletViewModel.getActive();
                } else {
                    activeField = null;
                }
                updateRegistration(2, activeField);

                // A missing or null flag gives false, which hides waveView with GONE.
                boolean active = safeUnbox(activeField != null ? activeField.get() : null);
                if (activeFlags != 0L) {
                    bindingFlags |= active ? 16777216L : 8388608L;
                }
                isActiveVisibility = active ? View.VISIBLE : View.GONE;
            } else {
                isActiveVisibility = 0;
            }
            if ((bindingFlags & 0x6008L) != 0L) {
                ObservableField<Integer> temperatureMaxField;
                if (outletViewModel != null) {
                    temperatureMaxField = outletViewModel.getTemperatureMax();
                } else {
                    temperatureMaxField = null;
                }
                updateRegistration(3, temperatureMaxField);
                // A null max unboxes to 0, and the SeekBar later receives a max of 0.
                temperatureMax = safeUnbox(temperatureMaxField != null ? temperatureMaxField.get() : null);
            } else {
                temperatureMax = 0;
            }
            if ((bindingFlags & 0x6010L) != 0L) {
                ObservableField<String> flowTextField;
                if (outletViewModel != null) {
                    flowTextField = outletViewModel.getFlowText();
                } else {
                    flowTextField = null;
                }
                updateRegistration(4, flowTextField);
                if (flowTextField != null) {
                    flowText = flowTextField.get();
                } else {
                    flowText = null;
                }
            } else {
                flowText = null;
            }
            if ((bindingFlags & 0x6020L) != 0L) {
                ObservableField<Integer> flowSettingField;
                if (outletViewModel != null) {
                    flowSettingField = outletViewModel.getFlowSetting();
                } else {
                    flowSettingField = null;
                }
                updateRegistration(5, flowSettingField);
                flowSetting = safeUnbox(flowSettingField != null ? flowSettingField.get() : null);
            } else {
                flowSetting = 0;
            }
            long bathFillingFlags = bindingFlags & 0x6040L;
            if (bathFillingFlags != 0L) {
                ObservableField<Boolean> bathFillingField;
                if (outletViewModel != null) {
                    bathFillingField = outletViewModel.getBathFilling();
                } else {
                    bathFillingField = null;
                }
                updateRegistration(6, bathFillingField);

                // When bathFilling is true, titleText and valueText are shown; otherwise both are
                // GONE.
                boolean bathFilling = safeUnbox(bathFillingField != null ? bathFillingField.get() : null);
                if (bathFillingFlags != 0L) {
                    bindingFlags |= bathFilling ? 1073741824L : 536870912L;
                }
                bathFillingVisibility = bathFilling ? View.VISIBLE : View.GONE;
            } else {
                bathFillingVisibility = 0;
            }
            long modeActiveFlags = bindingFlags & 0x6080L;
            if (modeActiveFlags != 0L) {
                ObservableField<Boolean> modeActiveField;
                if (outletViewModel != null) {
                    modeActiveField = outletViewModel.getModeActive();
                } else {
                    modeActiveField = null;
                }
                updateRegistration(7, modeActiveField);

                // A true modeActive hides leftLayout and shows centerLayout and rightLayout; false
                // does the reverse.
                boolean modeActive = safeUnbox(modeActiveField != null ? modeActiveField.get() : null);
                if (modeActiveFlags != 0L) {
                    if (modeActive) {
                        bindingFlags = bindingFlags | 0x100000000L | 17179869184L;
                    } else {
                        bindingFlags = bindingFlags | 0x80000000L | 8589934592L;
                    }
                }
                modeActiveOppositeVisibility = modeActive ? View.GONE : View.VISIBLE;
                modeActiveVisibility = modeActive ? View.VISIBLE : View.GONE;
            } else {
                modeActiveVisibility = 0;
                modeActiveOppositeVisibility = 0;
            }
            long temperatureFlags = bindingFlags & 0x6100L;
            if (temperatureFlags != 0L) {
                ObservableField<Integer> temperatureField;
                if (outletViewModel != null) {
                    temperatureField = outletViewModel.getTemperature();
                } else {
                    temperatureField = null;
                }
                updateRegistration(8, temperatureField);
                // A null temperature unboxes to 0 and is treated as "no temperature". For 0,
                // panelImage is VISIBLE and panelText INVISIBLE, which keeps its layout space; for
                // 40, panelText is VISIBLE and panelImage GONE. In both cases the same value
                // becomes secondSeekBar's progress.
                temperature = safeUnbox(temperatureField != null ? temperatureField.get() : null);
                boolean temperatureIsZero = temperature == 0;
                boolean temperatureIsSet = temperature != 0;
                if (temperatureFlags != 0L) {
                    bindingFlags |= temperatureIsZero ? 4194304L : 2097152L;
                }
                if ((bindingFlags & 0x6100L) != 0L) {
                    bindingFlags |= temperatureIsSet ? 65536L : 32768L;
                }
                noTemperatureVisibility = temperatureIsZero ? View.VISIBLE : View.GONE;
                temperatureTextVisibility = temperatureIsSet ? View.VISIBLE : View.INVISIBLE;
            } else {
                noTemperatureVisibility = 0;
                temperatureTextVisibility = 0;
                temperature = 0;
            }
            if ((bindingFlags & 0x6200L) != 0L) {
                ObservableField<Integer> flowMaxField;
                if (outletViewModel != null) {
                    flowMaxField = outletViewModel.getFlowMax();
                } else {
                    flowMaxField = null;
                }
                updateRegistration(9, flowMaxField);
                flowMax = safeUnbox(flowMaxField != null ? flowMaxField.get() : null);
            } else {
                flowMax = 0;
            }
            long outletOnFlags = bindingFlags & 0x6400L;
            if (outletOnFlags != 0L) {
                ObservableField<Boolean> outletOnField;
                if (outletViewModel != null) {
                    outletOnField = outletViewModel.getOutletOn();
                } else {
                    outletOnField = null;
                }
                updateRegistration(10, outletOnField);

                // One flag picks both the on/off string and the pause/off drawable, so the
                // button's text and image always change together.
                boolean outletOn = safeUnbox(outletOnField != null ? outletOnField.get() : null);
                if (outletOnFlags != 0L) {
                    if (outletOn) {
                        bindingFlags = bindingFlags | 0x100000L | 268435456L;
                    } else {
                        bindingFlags = bindingFlags | 0x80000L | 134217728L;
                    }
                }
                onOffStatusText = this.playButton.getResources()
                        .getString(outletOn ? R.string.outlet_on : R.string.outlet_off);
                Context context;
                int drawableId;
                if (outletOn) {
                    context = this.playButton.getContext();
                    drawableId = R.drawable.on_pause_pause;
                } else {
                    context = this.playButton.getContext();
                    drawableId = R.drawable.on_pause_off;
                }
                // AppCompatResources loads the drawable with backward-compatible support,
                // including vector drawables on older platform versions.
                onPauseDrawable = AppCompatResources.getDrawable(context, drawableId);
            } else {
                onPauseDrawable = null;
                onOffStatusText = null;
            }
            if ((bindingFlags & 0x6800L) != 0L) {
                ObservableField<String> temperatureTextField;
                if (outletViewModel != null) {
                    temperatureTextField = outletViewModel.getTemperatureText();
                } else {
                    temperatureTextField = null;
                }
                updateRegistration(11, temperatureTextField);
                if (temperatureTextField != null) {
                    temperatureText = temperatureTextField.get();
                } else {
                    temperatureText = null;
                }
            } else {
                temperatureText = null;
            }
        } else {
            // These defaults are never applied, because every view update below is guarded by the
            // same mask as the computation of its value.
            temperatureText = null;
            onPauseDrawable = null;
            onOffStatusText = null;
            flowMax = 0;
            flowSetting = 0;
            bathFillingVisibility = 0;
            modeActiveOppositeVisibility = 0;
            modeActiveVisibility = 0;
            isActiveVisibility = 0;
            specialTempInverseVisibility = 0;
            specialVisibility = 0;
            flowText = null;
            durationText = null;
            noTemperatureVisibility = 0;
            temperatureTextVisibility = 0;
            temperature = 0;
            temperatureMax = 0;
        }
        // valueText's visibility comes from bathFilling while its text comes from durationText, so
        // two separate blocks touch it.
        if ((bindingFlags & 0x6040L) != 0L) {
            this.titleText.setVisibility(bathFillingVisibility);
            this.valueText.setVisibility(bathFillingVisibility);
        }
        if ((bindingFlags & 0x6002L) != 0L) {
            TextViewBindingAdapter.setText(this.valueText, durationText);
        }
        if ((bindingFlags & 0x6010L) != 0L) {
            TextViewBindingAdapter.setText(this.labelText, flowText);
        }
        // On both SeekBars the max is applied before the setting, since a SeekBar clamps its
        // progress to the current max. Keep this in mind when reordering these blocks.
        if ((bindingFlags & 0x6200L) != 0L) {
            this.seekBar.setMax(flowMax);
        }
        if ((bindingFlags & 0x6020L) != 0L) {
            SeekBarBindingAdapter.setProgress(this.seekBar, flowSetting);
        }
        // Only the full-pass bit gets here, so the listeners are attached on the first pass after
        // invalidateAll and not on model swaps. The null arguments leave only the inverse
        // listeners, which carry progress back to the model.
        if ((bindingFlags & 0x4000L) != 0L) {
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, null, null, null, this.flowRateListener);
            this.playButton.setOnClickListener(this.mCallback);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.secondSeekBar, null, null, null, this.temperatureListener);
        }
        if ((bindingFlags & 0x6080L) != 0L) {
            this.leftLayout.setVisibility(modeActiveOppositeVisibility);
            this.centerLayout.setVisibility(modeActiveVisibility);
            this.rightLayout.setVisibility(modeActiveVisibility);
        }
        if ((bindingFlags & 0x6400L) != 0L) {
            // The content description mirrors the on/off string, so accessibility services
            // announce the button's state.
            if (getBuildSdkInt() >= 4) {
                this.playButton.setContentDescription(onOffStatusText);
            }
            ImageViewBindingAdapter.setImageDrawable(this.playButton, onPauseDrawable);
        }
        if ((bindingFlags & 0x6004L) != 0L) {
            this.waveView.setVisibility(isActiveVisibility);
        }
        if ((bindingFlags & 0x6001L) != 0L) {
            this.panelIcon.setVisibility(specialTempInverseVisibility);
            this.endText.setVisibility(specialVisibility);
        }
        if ((bindingFlags & 0x6800L) != 0L) {
            // Both views get the same text. Which of them is shown depends on the temperature and
            // specialTemp visibility blocks.
            TextViewBindingAdapter.setText(this.panelText, temperatureText);
            TextViewBindingAdapter.setText(this.endText, temperatureText);
        }
        if ((bindingFlags & 0x6008L) != 0L) {
            this.secondSeekBar.setMax(temperatureMax);
        }
        if ((bindingFlags & 0x6100L) != 0L) {
            // Runs after the max block above, so the progress is clamped against the current
            // temperature max rather than an older one.
            this.panelText.setVisibility(temperatureTextVisibility);
            this.panelImage.setVisibility(noTemperatureVisibility);
            SeekBarBindingAdapter.setProgress(this.secondSeekBar, temperature);
        }
    }
}
