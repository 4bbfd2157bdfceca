/*
 * Keeps a preset control screen in step with a PlatinumJalveVelViewModel. Eight observables taken
 * from the view model are watched, and each change sets one bit in mDirtyFlags. executeBindings
 * later reads the set bits, re-fetches only the affected values and writes them to the views. The
 * start/stop controls combine two inputs, the powerOn field and the startStopEvent LiveData,
 * through extra branch bits set during the same pass. Clicks on six views reach onClick through
 * ClickListener instances, each carrying a source id, and onClick calls the view model that is
 * current at click time.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.airbnb.lottie.LottieAnimationView;

import listener.ClickListener;
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail;
import uk.co.mirashowers.R;
import jalvevel.PlatinumJalveVelViewModel;

/**
 * Binds a PlatinumJalveVelViewModel to a preset item layout. It receives clicks through
 * ClickListener and routes them by source id in onClick.
 */
public class FragmentPlatinumPresetControlBindingImpl extends FragmentPlatinumJalveVelBinding implements ClickListener.ClickHandler {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression; each value is the slot the view lands in
     * within the bindings array, after the expression-bound slots 0 to 15.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preset_image_flow_cl, 16);
        sViewsWithIds.put(R.id.text_temperature, 17);
        sViewsWithIds.put(R.id.text_flow, 18);
    }
    /**
     * Made once in the constructor. iconOne (id 1) and titleOne (id 2) trigger the primary action,
     * iconFour (id 3) and textOne (id 4) trigger start/stop, and iconTwo (id 5) and titleTwo (id
     * 6) trigger the secondary action.
     */
    private final View.OnClickListener mCallback15;
    private final View.OnClickListener mCallback19;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback18;

    public FragmentPlatinumPresetControlBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view tree and fills a 19-slot array; the private constructor
        // then casts each slot to the view type the parent binding expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentPlatinumPresetControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable slots, which matches registrations 0 to 7 in
        // executeBindings and the cases in onFieldChange.
        super(bindingComponent, root, 8
            , (AppCompatImageView) bindings[10]
            , (AppCompatTextView) bindings[11]
            , (AppCompatImageView) bindings[14]
            , (AppCompatTextView) bindings[15]
            , (AppCompatImageView) bindings[5]
            , (ConstraintLayout) bindings[16]
            , (LottieAnimationView) bindings[4]
            , (LottieAnimationView) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (AppCompatTextView) bindings[1]
            , (AppCompatImageView) bindings[12]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[18]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[17]
            , (AppCompatTextView) bindings[6]
            );
        // Clears the tags the layout used to mark bound views, now that mapping has found them.
        this.iconOne.setTag(null);
        this.titleOne.setTag(null);
        this.iconTwo.setTag(null);
        this.titleTwo.setTag(null);
        this.iconThree.setTag(null);
        this.animationOne.setTag(null);
        this.animationTwo.setTag(null);
        this.secondaryLayout.setTag(null);
        this.titleThree.setTag(null);
        this.iconFour.setTag(null);
        this.textOne.setTag(null);
        this.textTwo.setTag(null);
        this.textThree.setTag(null);
        this.textFour.setTag(null);
        this.textSix.setTag(null);
        this.textEight.setTag(null);
        // Ties the root view to this binding so the binding can be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback15 = new ClickListener(this, 4);
        mCallback19 = new ClickListener(this, 5);
        mCallback16 = new ClickListener(this, 1);
        mCallback17 = new ClickListener(this, 2);
        mCallback14 = new ClickListener(this, 3);
        mCallback18 = new ClickListener(this, 6);
        // Runs a full first pass, so every view gets values and listeners even before a view model
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns bit 9 alone, dropping any other pending bits; nothing is lost because
                // every apply mask in executeBindings includes 0x200, so the next pass recomputes
                // all views.
                mDirtyFlags = 0x200L;
        }
        // Schedules executeBindings rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 12, the view model, is accepted; any other id leaves the binding
        // unchanged and returns false.
        boolean variableSet = true;
        if (12 == variableId) {
            setViewModel((PlatinumJalveVelViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A set bit means a change not yet written to the views; the field starts as all ones,
            // so a new binding reports pending work until its first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(PlatinumJalveVelViewModel ViewModel) {
        // The old view model's observables are not dropped here; the next executeBindings moves
        // each slot's registration to the new model through updateRegistration.
        this.animationViewModel = ViewModel;
        synchronized(this) {
            // Bit 8 is in every mask in executeBindings, so a new model re-fetches and
            // re-registers all eight values; for example, 0x304 = 0x200 | 0x100 | 0x4.
            mDirtyFlags |= 0x100L;
        }
        // Uses the same id 12 that setVariable accepts for the view model.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration or
        // updateLiveDataRegistration, and slot n maps to dirty bit 1 << n. Returning true asks for
        // a rebind, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRunning((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelPresetTitle((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelLitres((ObservableField<Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelRunningLive((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelVolumeFlag((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeViewModelPreset((ObservableField<PltPresetsDetail>) object, fieldId);
            case 6 :
                return onChangeViewModelTemperature((ObservableField<Integer>) object, fieldId);
            case 7 :
                return onChangeViewModelName((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    // field id 0 means the whole observable changed
    private boolean onChangeViewModelRunning(ObservableField<Boolean> ViewModelRunning, int fieldId) {
        // Slot 0 holds the powerOn field; bit 0 drives the running state used by the start/stop
        // widgets and animationOne.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPresetTitle(ObservableField<String> ViewModelPresetTitle, int fieldId) {
        // Slot 1 holds the volumeLabel field, which is shown in textSix.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLitres(ObservableField<Integer> ViewModelLitres, int fieldId) {
        // Slot 2 holds the controlImage field for iconThree.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRunningLive(MutableLiveData<Boolean> ViewModelRunningLive, int fieldId) {
        // Slot 3 holds the startStopEvent LiveData, the only slot registered with
        // updateLiveDataRegistration.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVolumeFlag(ObservableBoolean ViewModelVolumeFlag, int fieldId) {
        // Slot 4 holds volumeVisible, which picks the title shown in textThree.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPreset(ObservableField<PltPresetsDetail> ViewModelPreset, int fieldId) {
        // Slot 5 holds the preset model, whose title goes into titleThree.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTemperature(ObservableField<Integer> ViewModelTemperature, int fieldId) {
        // Slot 6 holds volumeValue, which is formatted into textEight.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelName(ObservableField<String> ViewModelName, int fieldId) {
        // Slot 7 holds volumeText, which is shown in textFour.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and clears the flags under the lock; a change that arrives while the views are
        // being written sets a fresh bit and gets its own pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass works on a single model.
        PlatinumJalveVelViewModel viewModel = animationViewModel;
        // Stays false unless the preset is known to be stopped, which keeps titleTwo disabled
        // while running.
        boolean secondaryActionEnabled = false;
        boolean notRunning;
        String volumeLabelText;
        int controlImageResource;
        LiveData viewModelStartStopEvent;
        Boolean viewModelStartStopEventValue;
        boolean startStopActive;
        String volumeTitleText;
        String presetTitleText;
        String volumeText;
        int startStopAnimationVisibility;
        int runningAnimationVisibility;
        boolean running;
        String temperatureText;

        // 0x3ff covers bits 0 to 9; when none is set, only the defaults in the else branch are
        // used and no view is touched.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // animationTwo stays hidden unless startStopEvent holds true.
            startStopAnimationVisibility = View.GONE;
            // 0x309 = bits 0, 3, 8 and 9: the running state is re-read when powerOn or the event
            // changes, when the model is swapped, or on a full pass.
            if ((dirtyFlags & 0x309L) != 0) {
                ObservableField<Boolean> viewModelPowerOn;
                if (viewModel != null) {
                    viewModelPowerOn = viewModel.getPowerOn();
                } else {
                    viewModelPowerOn = null;
                }
                // Moves slot 0's listener to the current powerOn field, or removes it when that
                // field is null, so later changes keep setting bit 0.
                updateRegistration(0, viewModelPowerOn);
                // A null field or a null value unboxes to false.
                running = ViewDataBinding.safeUnbox(viewModelPowerOn != null ? viewModelPowerOn.get() : null);
                // Bits above 9 record which way a value went; later code tests only 0x10000,
                // 0x800000 and 0x1000000, which are set only when the preset is not running.
                if ((dirtyFlags & 0x301L) != 0) {
                    dirtyFlags |= running ? 0x2000L : 0x1000L;
                }
                if ((dirtyFlags & 0x309L) != 0) {
                    if (running) {
                        dirtyFlags = dirtyFlags | 0x20000L | 0x2000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x10000L | 0x1000000L;
                    }
                }
                notRunning = !running;
                if ((dirtyFlags & 0x309L) != 0) {
                    if (notRunning) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                // animationOne shows only while running: powerOn true gives VISIBLE, while false
                // or null gives GONE.
                if ((dirtyFlags & 0x301L) != 0 && !running) {
                    runningAnimationVisibility = View.GONE;
                } else {
                    runningAnimationVisibility = View.VISIBLE;
                }
            } else {
                // These defaults are never applied, because the masks that use them (0x301, 0x309)
                // are not set in this case.
                running = false;
                notRunning = false;
                runningAnimationVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 0x302L) != 0) {
                ObservableField<String> viewModelVolumeLabel;
                if (viewModel != null) {
                    viewModelVolumeLabel = viewModel.getVolumeLabel();
                } else {
                    viewModelVolumeLabel = null;
                }
                updateRegistration(1, viewModelVolumeLabel);
                String viewModelVolumeLabelGet = viewModelVolumeLabel != null ? viewModelVolumeLabel.get() : null;
                // The label, possibly null, fills the text_preset_lpm format string read through
                // textSix's resources.
                volumeLabelText = textSix.getResources().getString(R.string.text_preset_lpm, viewModelVolumeLabelGet);
            } else {
                volumeLabelText = null;
            }

            if ((dirtyFlags & 0x304L) != 0) {
                ObservableField<Integer> viewModelControlImage;
                if (viewModel != null) {
                    viewModelControlImage = viewModel.getControlImage();
                } else {
                    viewModelControlImage = null;
                }
                updateRegistration(2, viewModelControlImage);
                // A missing field or value gives resource 0.
                controlImageResource = ViewDataBinding.safeUnbox(viewModelControlImage != null ? viewModelControlImage.get() : null);
            } else {
                controlImageResource = 0;
            }

            if ((dirtyFlags & 0x308L) != 0) {
                if (viewModel != null) {
                    viewModelStartStopEvent = viewModel.getStartStopEvent();
                } else {
                    viewModelStartStopEvent = null;
                }
                // Keeps slot 3 observing the current LiveData, so a new value sets bit 3.
                updateLiveDataRegistration(3, viewModelStartStopEvent);
                if (viewModelStartStopEvent != null) {
                    viewModelStartStopEventValue = (Boolean) viewModelStartStopEvent.getValue();
                } else {
                    viewModelStartStopEventValue = null;
                }
                // A null LiveData or a null value counts as false.
                startStopActive = ViewDataBinding.safeUnbox(viewModelStartStopEventValue);
                // 0x1000000 was set above only for a stopped preset, so the event value picks the
                // prompt text only in that case.
                if ((dirtyFlags & 0x1000000L) != 0) {
                    if (startStopActive) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
                if ((dirtyFlags & 0x308L) != 0) {
                    if (startStopActive) {
                        dirtyFlags |= 0x8000000L;
                    } else {
                        dirtyFlags |= 0x4000000L;
                    }
                }
                // For example, event true shows animationTwo and event false keeps it GONE.
                if (startStopActive) {
                    startStopAnimationVisibility = View.VISIBLE;
                }
            } else {
                startStopActive = false;
                startStopAnimationVisibility = View.VISIBLE;
                viewModelStartStopEvent = null;
                viewModelStartStopEventValue = null;
            }

            // 0x310 = bits 4, 8 and 9.
            long volumeFlags = dirtyFlags & 0x310L;
            if (volumeFlags != 0) {
                ObservableBoolean viewModelVolumeVisible;
                if (viewModel != null) {
                    viewModelVolumeVisible = viewModel.getVolumeVisible();
                } else {
                    viewModelVolumeVisible = null;
                }
                updateRegistration(4, viewModelVolumeVisible);
                boolean viewModelVolumeVisibleGet;
                if (viewModelVolumeVisible != null) {
                    viewModelVolumeVisibleGet = viewModelVolumeVisible.get();
                } else {
                    viewModelVolumeVisibleGet = false;
                }
                if (volumeFlags != 0) {
                    dirtyFlags |= viewModelVolumeVisibleGet ? 0x80000L : 0x40000L;
                }
                // volumeVisible true selects volume_of_water_preset; false or a null field selects
                // duration.
                volumeTitleText = ((viewModelVolumeVisibleGet) ? (textThree.getResources().getString(R.string.volume_of_water_preset)) : (textThree.getResources().getString(R.string.duration)));
            } else {
                volumeTitleText = null;
            }

            if ((dirtyFlags & 0x320L) != 0) {
                ObservableField<PltPresetsDetail> viewModelPreset;
                if (viewModel != null) {
                    viewModelPreset = viewModel.getPresetModel();
                } else {
                    viewModelPreset = null;
                }
                updateRegistration(5, viewModelPreset);
                PltPresetsDetail viewModelPresetGet;
                if (viewModelPreset != null) {
                    viewModelPresetGet = viewModelPreset.get();
                } else {
                    viewModelPresetGet = null;
                }
                // A null field or a null preset leaves the title null for titleThree.
                if (viewModelPresetGet != null) {
                    presetTitleText = viewModelPresetGet.getTitle();
                } else {
                    presetTitleText = null;
                }
            } else {
                presetTitleText = null;
            }

            if ((dirtyFlags & 0x340L) != 0) {
                ObservableField<Integer> viewModelVolumeValue;
                if (viewModel != null) {
                    viewModelVolumeValue = viewModel.getVolumeValue();
                } else {
                    viewModelVolumeValue = null;
                }
                updateRegistration(6, viewModelVolumeValue);
                Integer viewModelVolumeValueGet = viewModelVolumeValue != null ? viewModelVolumeValue.get() : null;
                // The volumeValue integer, possibly null, fills the text_preset_temperature format
                // for textEight.
                temperatureText = textEight.getResources().getString(R.string.text_preset_temperature, viewModelVolumeValueGet);
            } else {
                temperatureText = null;
            }

            if ((dirtyFlags & 0x380L) != 0) {
                ObservableField<String> viewModelVolumeText;
                if (viewModel != null) {
                    viewModelVolumeText = viewModel.getVolumeText();
                } else {
                    viewModelVolumeText = null;
                }
                updateRegistration(7, viewModelVolumeText);
                if (viewModelVolumeText != null) {
                    volumeText = viewModelVolumeText.get();
                } else {
                    volumeText = null;
                }
            } else {
                volumeText = null;
            }
        } else {
            // No tracked bit is set, so every apply step below is skipped too: each step's mask
            // needs one of bits 0 to 9, or branch bits that are never set on this path.
            running = false;
            runningAnimationVisibility = View.VISIBLE;
            startStopAnimationVisibility = View.VISIBLE;
            controlImageResource = 0;
            startStopActive = false;
            notRunning = false;
            temperatureText = null;
            volumeText = null;
            presetTitleText = null;
            volumeLabelText = null;
            volumeTitleText = null;
            viewModelStartStopEvent = null;
            viewModelStartStopEventValue = null;
        }

        boolean idleSecondaryActionEnabled;
        String startStopPresetText;
        // 0x1810000 = 0x1000000 | 0x800000 | 0x10000. These bits are set only when the preset is
        // not running, so this block runs only for a stopped preset and works out its prompt and
        // secondary action state.
        if ((dirtyFlags & 0x1810000L) != 0) {
            if (viewModel != null) {
                // When only powerOn changed, the first block skipped the 0x308 step, so the event
                // has to be fetched here.
                viewModelStartStopEvent = viewModel.getStartStopEvent();
            }
            updateLiveDataRegistration(3, viewModelStartStopEvent);
            // If the LiveData is absent, the earlier value (also null then) is used and unboxes to
            // false.
            startStopActive = ViewDataBinding.safeUnbox(viewModelStartStopEvent != null ? (Boolean) viewModelStartStopEvent.getValue() : viewModelStartStopEventValue);
            if ((dirtyFlags & 0x1000000L) != 0) {
                if (startStopActive) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                dirtyFlags |= startStopActive ? 0x8000000L : 0x4000000L;
            }
            // 0x800000 marks a stopped preset. Event false gives true, which enables titleTwo;
            // event true gives false.
            idleSecondaryActionEnabled = (dirtyFlags & 0x800000L) != 0 ? !startStopActive : false;
            if ((dirtyFlags & 0x1000000L) != 0) {
                // For a stopped preset, event true shows warm_preset and event false shows
                // start_preset.
                startStopPresetText = textTwo.getResources()
                        .getString(startStopActive ? R.string.warm_preset : R.string.start_preset);
            } else {
                startStopPresetText = null;
            }
        } else {
            idleSecondaryActionEnabled = false;
            startStopPresetText = null;
        }

        long startStopFlags = dirtyFlags & 0x309L;
        String presetStateText;
        Drawable startStopDrawable;
        String startStopButtonText;
        if (startStopFlags != 0) {
            // a running preset always shows the stop state
            if (running) {
                startStopActive = true;
            }
            // When running, secondaryActionEnabled keeps its false default.
            if (notRunning) {
                secondaryActionEnabled = idleSecondaryActionEnabled;
            }
            // A running preset shows run_preset; a stopped one shows the prompt chosen in the
            // previous block.
            presetStateText = running ? textTwo.getResources().getString(R.string.run_preset) : startStopPresetText;
            if (startStopFlags != 0) {
                if (startStopActive) {
                    dirtyFlags = dirtyFlags | 0x800L | 0x8000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x400L | 0x4000L;
                }
            }
            // Active means running or event true. Example: powerOn false and event true give the
            // stop selector, preset_stop, warm_preset in textTwo and a disabled titleTwo. Both
            // false give the start selector, preset_start, start_preset and an enabled titleTwo.
            startStopDrawable = AppCompatResources.getDrawable(iconFour.getContext(),
                    startStopActive ? R.drawable.selector_preset_stop_enable_disable
                    : R.drawable.selector_preset_start_enable_disable);
            startStopButtonText = textOne.getResources()
                    .getString(startStopActive ? R.string.preset_stop : R.string.preset_start);
        } else {
            presetStateText = null;
            startStopDrawable = null;
            startStopButtonText = null;
        }

        // Listeners are attached only on a full invalidate (bit 9), not on setViewModel. They
        // still reach a new view model because onClick reads animationViewModel at click time.
        if ((dirtyFlags & 0x200L) != 0) {
            this.iconOne.setOnClickListener(mCallback16);
            this.titleOne.setOnClickListener(mCallback17);
            this.iconTwo.setOnClickListener(mCallback19);
            this.titleTwo.setOnClickListener(mCallback18);
            this.iconFour.setOnClickListener(mCallback14);
            this.textOne.setOnClickListener(mCallback15);
        }
        // The enabled state, icon and both texts are written together under one mask, so they
        // always come from the same pass.
        if ((dirtyFlags & 0x309L) != 0) {
            this.titleTwo.setEnabled(secondaryActionEnabled);
            ImageViewBindingAdapter.setImageDrawable(this.iconFour, startStopDrawable);
            TextViewBindingAdapter.setText(this.textOne, startStopButtonText);
            TextViewBindingAdapter.setText(this.textTwo, presetStateText);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // Resource 0 is passed through when the field or its value is missing.
            this.iconThree.setImageResource(controlImageResource);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // Written only when powerOn, the model or a full pass is dirty, using the visibility
            // worked out from the running state.
            this.animationOne.setVisibility(runningAnimationVisibility);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            // Written when the event, the model or a full pass is dirty.
            this.animationTwo.setVisibility(startStopAnimationVisibility);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            TextViewBindingAdapter.setText(this.titleThree, presetTitleText);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            TextViewBindingAdapter.setText(this.textThree, volumeTitleText);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            // volumeText is passed through as is; a missing field gives null text.
            TextViewBindingAdapter.setText(this.textFour, volumeText);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            TextViewBindingAdapter.setText(this.textSix, volumeLabelText);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            TextViewBindingAdapter.setText(this.textEight, temperatureText);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // sourceId is the id given to each ClickListener in the constructor. animationViewModel is
        // read at click time, and a click with no view model does nothing.
        switch (sourceId) {
            // Ids 1 and 2 (iconOne, titleOne) run the same primary action.
            case 1: {
                PlatinumJalveVelViewModel viewModel = animationViewModel;
                if (viewModel != null) {
                    viewModel.onPrimaryActionClick();
                }
                break;
            }
            case 2: {
                PlatinumJalveVelViewModel viewModel = animationViewModel;
                if (viewModel != null) {
                    viewModel.onPrimaryActionClick();
                }
                break;
            }
            // Ids 3 and 4 (iconFour, textOne) both toggle start/stop.
            case 3: {
                PlatinumJalveVelViewModel viewModel = animationViewModel;
                if (viewModel != null) {
                    viewModel.onStartStopClick();
                }
                break;
            }
            case 4: {
                PlatinumJalveVelViewModel viewModel = animationViewModel;
                if (viewModel != null) {
                    viewModel.onStartStopClick();
                }
                break;
            }
            // Ids 5 and 6 (iconTwo, titleTwo) both run the secondary action; only titleTwo is
            // disabled while running, so iconTwo still reaches this case then.
            case 5: {
                PlatinumJalveVelViewModel viewModel = animationViewModel;
                if (viewModel != null) {
                    viewModel.onSecondaryActionClick();
                }
                break;
            }
            case 6: {
                PlatinumJalveVelViewModel viewModel = animationViewModel;
                if (viewModel != null) {
                    viewModel.onSecondaryActionClick();
                }
                break;
            }
            // Ids outside 1 to 6 are ignored.
            default:
                break;
        }
    }

    // dirty flag: bits 0-7 observed fields, bit 8 view model, bit 9 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
