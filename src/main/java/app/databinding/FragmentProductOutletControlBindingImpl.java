/*
 * Keeps the views of a product outlet control screen in step with a ProductOutletViewModel and a
 * ToolbarViewModel, and sends touches back to the outlet model. Observable model fields are
 * registered in numbered slots. A change notification lands in onFieldChange, which sets that
 * slot's bit in mDirtyFlags so the base class schedules a rebind. executeBindings then snapshots
 * and clears the flags, rereads only the fields whose bits are set, and pushes the results into
 * the views inherited from WaveBinding. The two seek bars write their positions back through
 * inverse listeners, three views start flow sequences through onClick, and the toolbar model is
 * forwarded to an included toolbar binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.dordalor.miraapp.ui.customview.wave.WaveView;

import listener.ClickListener;
import uk.co.mirashowers.R;
import app.viewmodel2.ProductOutletViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * The inherited view fields are filled by the super call in the private constructor. Implementing
 * ClickHandler lets the three ClickListener instances route taps to onClick here, keyed by the id
 * each one was built with.
 */
public class FragmentProductOutletControlBindingImpl extends WaveBinding implements ClickListener.ClickHandler {

    /**
     * Describes the one included layout, toolbar_with_back, placed in binding slot 32 under the
     * root at slot 0. It is built once in the static block.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;

    /**
     * Maps view ids to binding slots 33 to 49, so mapBindings can place views that are found by
     * id.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;

    /**
     * Built with id 1 and attached to waveRight, so its taps reach onClick case 1.
     */
    private final View.OnClickListener primaryClickListener;

    /**
     * Built with id 2 and attached to waveImage, so its taps reach onClick case 2.
     */
    private final View.OnClickListener secondaryClickListener;

    /**
     * Built with id 3 and attached to waveDot, so its taps reach onClick case 3.
     */
    private final View.OnClickListener tertiaryClickListener;

    /**
     * Attached to waveSeek during a full rebind, and only then.
     */
    private InverseBindingListener flowRateProgressListener;

    /**
     * Attached to waveSideSeek during a full rebind, and only then.
     */
    private InverseBindingListener temperatureProgressListener;

    /**
     * The layout root from slot 0. It is not among the views handed to the superclass.
     */
    private final ConstraintLayout rootLayout;

    /**
     * Holds one bit per reason to rebind. Bits 0 to 18 stand for observed slots 0 to 18, 0x80000
     * for a new toolbar model, 0x100000 for slot 19, 0x200000 for a new outlet model and 0x400000
     * for a full rebind. Every change outside the constructor happens under synchronized(this).
     */
    private long mDirtyFlags;

    public FragmentProductOutletControlBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the layout once and returns 50 slots, indexes 0 to 49. That matches
        // the size INCLUDES declares and is one more than the highest index in VIEWS_WITH_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 50, INCLUDES, VIEWS_WITH_IDS));
    }

    private FragmentProductOutletControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 20 is the number of observed field slots and must match cases 0 to 19 in onFieldChange.
        // The bindings indices decide which view each inherited field gets, so reordering them
        // swaps views.
        super(bindingComponent, root, 20, (ConstraintLayout) bindings[9], (ImageView) bindings[26], (ConstraintLayout) bindings[33], (ImageView) bindings[10], (ImageView) bindings[11], (TextView) bindings[12], (ImageView) bindings[13], (ImageView) bindings[14], (ImageView) bindings[17], (TextView) bindings[18], (ConstraintLayout) bindings[35], (ImageView) bindings[6], (ImageView) bindings[16], (ImageView) bindings[2], (TextView) bindings[24], (TextView) bindings[23], (TextView) bindings[47], (ConstraintLayout) bindings[46], (TextView) bindings[27], (SeekBar) bindings[28], (ConstraintLayout) bindings[25], (ImageView) bindings[3], (ImageView) bindings[7], (ConstraintLayout) bindings[20], (ConstraintLayout) bindings[19], (LottieAnimationView) bindings[4], (WaveView) bindings[5], (WaveView) bindings[15], (ConstraintLayout) bindings[39], (TextView) bindings[45], (TextView) bindings[42], (TextView) bindings[41], (TextView) bindings[43], (TextView) bindings[44], (TextView) bindings[40], (TextView) bindings[49], (ConstraintLayout) bindings[48], (ImageView) bindings[22], (TextView) bindings[29], (ImageView) bindings[30], (SeekBar) bindings[31], (TextView) bindings[38], (TextView) bindings[8], (TextView) bindings[21], (ToolbarWithBackBinding) bindings[32], (LottieAnimationView) bindings[36], (LottieAnimationView) bindings[37], (ConstraintLayout) bindings[1], (TextView) bindings[34]);
        // Writes the flow rate seek bar position back into the view model
        this.flowRateProgressListener = new InverseBindingListener() {
            // Fires when the seek bar adapter reports a progress change. If there is no outlet
            // model, or getFlowRate returns null, the drag is dropped and the model is left
            // unchanged.
            @Override
            public void onChange() {
                int progress = FragmentProductOutletControlBindingImpl.this.waveSeek.getProgress();
                ProductOutletViewModel low = FragmentProductOutletControlBindingImpl.this.mWaveModel;
                boolean high = (low != null) ? true : false;
                if ((high)) {
                    ObservableField<Integer> flowRateValue = low.getFlowRate();
                    boolean hasValue = (flowRateValue == null) ? false : true;
                    if ((hasValue)) {
                        // Setting the field notifies slot 14, and the rebind that follows calls
                        // setProgress on waveSeek with the same number. The adapter skips a
                        // setProgress equal to the current progress, so no loop forms.
                        flowRateValue.set(progress);
                    }
                }
            }
        };
        // Writes the temperature seek bar position back into the view model
        this.temperatureProgressListener = new InverseBindingListener() {
            // Follows the same path as the flow listener, but for waveSideSeek and getTemperature,
            // which is observed in slot 3.
            @Override
            public void onChange() {
                int progress = FragmentProductOutletControlBindingImpl.this.waveSideSeek.getProgress();
                ProductOutletViewModel low = FragmentProductOutletControlBindingImpl.this.mWaveModel;
                boolean hasModel = low != null ? true : false;
                if ((hasModel)) {
                    ObservableField<Integer> temperature = low.getTemperature();
                    boolean hasValue = temperature != null ? true : false;
                    if ((hasValue)) {
                        // Slot 3 drives the temperature visibilities. Writing 0 here therefore
                        // makes the next rebind make waveSideText INVISIBLE and show
                        // waveSideImage.
                        temperature.set(progress);
                    }
                }
            }
        };
        // Sets every bit. invalidateAll at the end of the constructor replaces this with the
        // single full-rebind bit 0x400000.
        this.mDirtyFlags = -1L;
        // Clearing the tags removes the markers mapBindings used to find these views. The binding
        // stays reachable from the root through setRootTag below.
        this.waveRoot.setTag(null);
        this.waveIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.waveImage.setTag(null);
        this.waveSide.setTag(null);
        this.waveTitle.setTag(null);
        this.waveDot.setTag(null);
        this.waveStar.setTag(null);
        this.waveClose.setTag(null);
        this.waveStatus.setTag(null);
        this.waveHandle.setTag(null);
        this.waveLeft.setTag(null);
        this.waveRight.setTag(null);
        this.waveCaption.setTag(null);
        this.waveSubtitle.setTag(null);
        this.waveLabel.setTag(null);
        this.waveSeek.setTag(null);
        this.waveControls.setTag(null);
        this.waveUp.setTag(null);
        this.waveDown.setTag(null);
        this.waveFooter.setTag(null);
        this.waveHeader.setTag(null);
        this.productControlLottieView.setTag(null);
        this.waveView.setTag(null);
        this.waveViewAlt.setTag(null);
        this.waveSideIcon.setTag(null);
        this.waveSideText.setTag(null);
        this.waveSideImage.setTag(null);
        this.waveSideSeek.setTag(null);
        this.waveSideLabelTwo.setTag(null);
        this.waveSideLabelThree.setTag(null);
        // Ties the included toolbar binding to this one, so its rebind requests go through this
        // binding.
        this.setContainedBinding(this.waveSideModel);
        this.waveLast.setTag(null);
        // Stores this binding on the root view so it can be looked up from there later.
        this.setRootTag(root);
        // The ids 1, 2 and 3 must match the cases in onClick.
        this.primaryClickListener = new ClickListener(this, 1);
        this.secondaryClickListener = new ClickListener(this, 2);
        this.tertiaryClickListener = new ClickListener(this, 3);

        // Schedules the first full bind, which also attaches the click and seek bar listeners.
        this.invalidateAll();
    }

    /**
     * Slot 0 holds getSpecialMode. fieldId 0 means the whole field changed, which is what
     * ObservableField.set reports; any other id returns false. Only a true return makes the base
     * class request a rebind.
     */
    private boolean onChangeViewModelOutletOn(final ObservableField<Boolean> viewModelOutletOn, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 holds getFlowText, the text of waveLabel, and sets bit 0x2.
     */
    private boolean onChangeViewModelName(final ObservableField<String> viewModelName, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 holds getOutletOneTitleCode, the image resource for waveSide, waveUp and waveDown,
     * and sets bit 0x4.
     */
    private boolean onChangeViewModelFlowRate(final ObservableField<Integer> viewModelFlowRate, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 holds getTemperature, which drives waveSideSeek's progress and two temperature
     * visibilities, and sets bit 0x8.
     */
    private boolean onChangeViewModelFlowRateValue(final ObservableField<Integer> viewModelFlowRateValue, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 holds getMaxFlowRate, the maximum of waveSeek, and sets bit 0x10.
     */
    private boolean onChangeViewModelMaxTemperature(final ObservableField<Integer> viewModelMaxTemperature, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 holds getDualOutletProduct, which switches between waveRoot and waveLast, and sets
     * bit 0x20.
     */
    private boolean onChangeViewModelOutletVisible(final ObservableField<Boolean> viewModelOutletVisible, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 holds getFlowActive, which picks the on or off description for waveImage, waveSide
     * and waveRight, and sets bit 0x40.
     */
    private boolean onChangeViewModelOutletEnabled(final ObservableField<Boolean> viewModelOutletEnabled, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 holds getTemperatureText, the text of waveSideText and waveSideLabelThree, and sets
     * bit 0x80.
     */
    private boolean onChangeViewModelSubtitle(final ObservableField<String> viewModelSubtitle, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 takes a ToolbarWithBackBinding and sets bit 0x100 when that binding reports a
     * whole-object change.
     */
    private boolean onChangeToolbarBinding(final ToolbarWithBackBinding toolbarBinding, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 holds getTimeText, the text of waveSubtitle, and sets bit 0x200.
     */
    private boolean onChangeViewModelHint(final ObservableField<String> viewModelHint, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10 holds getLowFlow, a primitive ObservableBoolean that shows or hides waveIcon, and
     * sets bit 0x400.
     */
    private boolean onChangeViewModelIsReady(final ObservableBoolean viewModelIsReady, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11 holds getOutletActive, which sets the visibility of nine views, and sets bit 0x800.
     */
    private boolean onChangeViewModelReadyInVisible(final ObservableField<Boolean> viewModelReadyInVisible, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 12 holds getOutletOneName, the text of waveTitle and waveSideLabelTwo, and sets bit
     * 0x1000.
     */
    private boolean onChangeViewModelLabel(final ObservableField<String> viewModelLabel, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 13 holds getMaxTemperature, the maximum of waveSideSeek, and sets bit 0x2000.
     */
    private boolean onChangeViewModelSeekMax(final ObservableField<Integer> viewModelSeekMax, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 14 holds getFlowRate, which sets waveSeek's progress and is the field
     * flowRateProgressListener writes. It sets bit 0x4000.
     */
    private boolean onChangeViewModelProgressValue(final ObservableField<Integer> viewModelProgressValue, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 15 holds getBathFilling, which sets the visibility of waveCaption and waveSubtitle, and
     * sets bit 0x8000.
     */
    private boolean onChangeViewModelEnabledDrawer(final ObservableField<Boolean> viewModelEnabledDrawer, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 16 holds getOutletTwoName, the text of waveStatus, and sets bit 0x10000.
     */
    private boolean onChangeViewModelTitle(final ObservableField<String> viewModelTitle, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 17 holds getSpecialType, which toggles waveControls against waveFooter and waveHeader,
     * and sets bit 0x20000.
     */
    private boolean onChangeViewModelBlocked(final ObservableField<Boolean> viewModelBlocked, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 18 holds getOutletTwoTitleCode, the image of waveStar and waveClose, and sets bit
     * 0x40000. The next bit, 0x80000, belongs to setViewModel, so slot 19 uses 0x100000.
     */
    private boolean onChangeViewModelMinTemperature(final ObservableField<Integer> viewModelMinTemperature, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 19, the getOutletTwoActive field, bit 0x100000.
     */
    private boolean onChangeViewModelOutletTwoActive(final ObservableField<Boolean> viewModelOutletTwoActive, final int fieldId) {
        // As in the other slot handlers, only a whole-field change marks waveDot's description
        // dirty.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 11 takes the toolbar model and id 12 the outlet model; an object of the
        // wrong type for either id fails the cast with ClassCastException. Any other id leaves
        // state untouched and returns false.
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setWaveModel((ProductOutletViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // This binding's own dirty bits are checked under the lock. The included toolbar binding
        // is asked separately, so work pending there also counts.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.waveSideModel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned, not ORed. The single bit 0x400000 is in every update mask in
            // executeBindings, so the next pass rereads every field and rewrites every view. It is
            // also the only pass that attaches listeners.
            this.mDirtyFlags = 4194304L;
        }
        // The included binding keeps its own flags, so it is invalidated separately.
        this.waveSideModel.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object localFieldObj, final int fieldId) {
        // localFieldId is the slot number passed to updateRegistration in executeBindings, and
        // each case casts the notifying object to the type registered there. For example, when
        // getFlowText notifies, slot 1 runs onChangeViewModelName and sets bit 0x2, and the next
        // pass updates only waveLabel.
        switch (localFieldId) {
            case 0: {
                return this.onChangeViewModelOutletOn((ObservableField<Boolean>)localFieldObj, fieldId);
            }
            case 1: {
                return this.onChangeViewModelName((ObservableField<String>)localFieldObj, fieldId);
            }
            case 2: {
                return this.onChangeViewModelFlowRate((ObservableField<Integer>)localFieldObj, fieldId);
            }
            case 3: {
                return this.onChangeViewModelFlowRateValue((ObservableField<Integer>)localFieldObj, fieldId);
            }
            case 4: {
                return this.onChangeViewModelMaxTemperature((ObservableField<Integer>)localFieldObj, fieldId);
            }
            case 5: {
                return this.onChangeViewModelOutletVisible((ObservableField<Boolean>)localFieldObj, fieldId);
            }
            case 6: {
                return this.onChangeViewModelOutletEnabled((ObservableField<Boolean>)localFieldObj, fieldId);
            }
            case 7: {
                return this.onChangeViewModelSubtitle((ObservableField<String>)localFieldObj, fieldId);
            }
            case 8: {
                return this.onChangeToolbarBinding((ToolbarWithBackBinding)localFieldObj, fieldId);
            }
            case 9: {
                return this.onChangeViewModelHint((ObservableField<String>)localFieldObj, fieldId);
            }
            case 10: {
                return this.onChangeViewModelIsReady((ObservableBoolean)localFieldObj, fieldId);
            }
            case 11: {
                return this.onChangeViewModelReadyInVisible((ObservableField<Boolean>)localFieldObj, fieldId);
            }
            case 12: {
                return this.onChangeViewModelLabel((ObservableField<String>)localFieldObj, fieldId);
            }
            case 13: {
                return this.onChangeViewModelSeekMax((ObservableField<Integer>)localFieldObj, fieldId);
            }
            case 14: {
                return this.onChangeViewModelProgressValue((ObservableField<Integer>)localFieldObj, fieldId);
            }
            case 15: {
                return this.onChangeViewModelEnabledDrawer((ObservableField<Boolean>)localFieldObj, fieldId);
            }
            case 16: {
                return this.onChangeViewModelTitle((ObservableField<String>)localFieldObj, fieldId);
            }
            case 17: {
                return this.onChangeViewModelBlocked((ObservableField<Boolean>)localFieldObj, fieldId);
            }
            case 18: {
                return this.onChangeViewModelMinTemperature((ObservableField<Integer>)localFieldObj, fieldId);
            }
            case 19: {
                return this.onChangeViewModelOutletTwoActive((ObservableField<Boolean>)localFieldObj, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public final void onClick(final int sourceId, final View view) {
        // sourceId is the id a ClickListener was built with. Id 1 (waveRight) and id 2 (waveImage)
        // both start sequence 0, and id 3 (waveDot) starts sequence 1. The model is read at tap
        // time, and a tap with no outlet model does nothing.
        switch (sourceId) {
            case 1: {
                final ProductOutletViewModel mWaveModel = this.mWaveModel;
                final boolean hasModel = mWaveModel != null;
                if (hasModel) {
                    mWaveModel.startFlowSequence(0);
                }
                break;
            }
            case 2: {
                final ProductOutletViewModel mWaveModel = this.mWaveModel;
                final boolean hasModel = mWaveModel != null;
                if (hasModel) {
                    mWaveModel.startFlowSequence(0);
                }
                break;
            }
            case 3: {
                final ProductOutletViewModel mWaveModel = this.mWaveModel;
                final boolean hasModel = mWaveModel != null;
                if (hasModel) {
                    mWaveModel.startFlowSequence(1);
                }
                break;
            }
        }
    }

    @Override
    public void setViewModel(final ToolbarViewModel viewModel) {
        // The new toolbar model reaches the included binding through setViewState on the next
        // pass. notifyPropertyChanged(11) tells any observer of this binding that variable 11
        // changed.
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x80000L;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setWaveModel(final ProductOutletViewModel mWaveModel) {
        // Bit 0x200000 is in every outlet read mask, so a new model, or null, rereads and
        // re-registers each outlet field slot and drops the old model's fields. With null, every
        // field reads as null and unboxes to 0 or false.
        this.mWaveModel = mWaveModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x200000L;
        }
        this.notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A change that arrives while views are
        // being written sets a fresh bit and is handled on the next pass.
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Local copies keep the same model references for the whole pass, even if a setter runs
        // meanwhile.
        final ToolbarViewModel mViewModel = this.mViewModel;
        final ProductOutletViewModel mWaveModel = this.mWaveModel;
        // Each view write below is gated by the same mask as the block that computes its value.
        // These defaults therefore reach a view only as a block's chosen result, such as
        // specialModeHiddenVisibility staying 0 (VISIBLE) when special mode is off.
        int specialModeVisibility = 0;
        int specialModeHiddenVisibility = 0;
        String flowLabel = null;
        int outletOneTitleRes = 0;
        int temperatureProgress = 0;
        int zeroTemperatureVisibility = 0;
        int temperatureTextVisibility = 0;
        int maxFlowRateValue = 0;
        int dualOutletVisibility = 0;
        int singleOutletVisibility = 0;
        String imageDescription = null;
        String rightDescription = null;
        String dotDescription = null;
        String sideDescription = null;
        String temperatureLabel = null;
        String timeLabel = null;
        int lowFlowVisibility = 0;
        int outletActiveVisibility = 0;
        int outletInactiveVisibility = 0;
        String outletOneLabel = null;
        int maxTemperatureValue = 0;
        int progress = 0;
        int bathFillingVisibility = 0;
        String outletTwoLabel = null;
        int specialTypeHiddenVisibility = 0;
        int specialTypeVisibility = 0;
        int outletTwoTitleRes = 0;
        // 0x77FEFF covers bits 0 to 7, bits 9 to 18, 0x100000 (slot 19), 0x200000 and 0x400000. It leaves out bit 8
        // and 0x80000, so a change to only the toolbar skips every model read.
        if ((mDirtyFlags & 0x77FEFFL) != 0x0L) {
            // 0x600001 is 0x400000 | 0x200000 | 0x1, so this block reruns when slot 0 fires, a new
            // outlet model arrives or everything is invalidated.
            if ((mDirtyFlags & 0x600001L) != 0x0L) {
                ObservableField<Boolean> specialMode;
                if (mWaveModel != null) {
                    specialMode = mWaveModel.getSpecialMode();
                }
                else {
                    specialMode = null;
                }
                // Registering slot 0 to the field just read replaces any earlier field in that
                // slot. A new model's field is then watched, the old one no longer triggers
                // rebinds, and null clears the slot.
                this.updateRegistration(0, specialMode);
                Boolean specialModeValue;
                if (specialMode != null) {
                    specialModeValue = specialMode.get();
                }
                else {
                    specialModeValue = null;
                }
                // safeUnbox turns a null Boolean, from a missing model or an empty field, into
                // false.
                final boolean isSpecialMode = ViewDataBinding.safeUnbox(specialModeValue);
                // The bits ORed in here lie above 0x400000 and go only into the local copy; the
                // field itself was already cleared above.
                if ((mDirtyFlags & 0x600001L) != 0x0L) {
                    if (isSpecialMode) {
                        mDirtyFlags |= 0x100000000L;
                        mDirtyFlags |= 0x10000000000L;
                    }
                    else {
                        mDirtyFlags |= 0x80000000L;
                        mDirtyFlags |= 0x8000000000L;
                    }
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so special mode shows waveSideIcon and
                // hides waveSideLabelThree.
                if (isSpecialMode) {
                    specialModeVisibility = 0;
                }
                else {
                    specialModeVisibility = 8;
                }
                if (isSpecialMode) {
                    specialModeHiddenVisibility = 8;
                }
            }
            // Reads the flow text for waveLabel; a null model or field leaves flowLabel null.
            if ((mDirtyFlags & 0x600002L) != 0x0L) {
                ObservableField<String> flowText;
                if (mWaveModel != null) {
                    flowText = mWaveModel.getFlowText();
                }
                else {
                    flowText = null;
                }
                this.updateRegistration(1, flowText);
                if (flowText != null) {
                    flowLabel = flowText.get();
                }
            }
            if ((mDirtyFlags & 0x600004L) != 0x0L) {
                ObservableField<Integer> outletOneTitleCode;
                if (mWaveModel != null) {
                    outletOneTitleCode = mWaveModel.getOutletOneTitleCode();
                }
                else {
                    outletOneTitleCode = null;
                }
                this.updateRegistration(2, outletOneTitleCode);
                // A null model or field gives resource id 0.
                final Integer outletOneTitleValue = (outletOneTitleCode != null) ? outletOneTitleCode.get() : null;
                outletOneTitleRes = ViewDataBinding.safeUnbox(outletOneTitleValue);
            }
            if ((mDirtyFlags & 0x600008L) != 0x0L) {
                ObservableField<Integer> temperature;
                if (mWaveModel != null) {
                    temperature = mWaveModel.getTemperature();
                }
                else {
                    temperature = null;
                }
                this.updateRegistration(3, temperature);
                final Integer temperatureValue = (temperature != null) ? temperature.get() : null;
                temperatureProgress = ViewDataBinding.safeUnbox(temperatureValue);
                // For example, temperature 0 shows waveSideImage and makes waveSideText INVISIBLE
                // (4), so it keeps its space in the layout. Temperature 25 gives the reverse.
                final boolean isZeroTemperature = temperatureProgress == 0;
                final boolean isNonZeroTemperature = temperatureProgress != 0;
                if ((mDirtyFlags & 0x600008L) != 0x0L) {
                    if (isZeroTemperature) {
                        mDirtyFlags |= 0x10000000L;
                    }
                    else {
                        mDirtyFlags |= 0x8000000L;
                    }
                }
                if ((mDirtyFlags & 0x600008L) != 0x0L) {
                    if (isNonZeroTemperature) {
                        mDirtyFlags |= 0x4000000000L;
                    }
                    else {
                        mDirtyFlags |= 0x2000000000L;
                    }
                }
                if (isZeroTemperature) {
                    zeroTemperatureVisibility = 0;
                }
                else {
                    zeroTemperatureVisibility = 8;
                }
                if (isNonZeroTemperature) {
                    temperatureTextVisibility = 0;
                }
                else {
                    temperatureTextVisibility = 4;
                }
            }
            // A null model or field gives a maximum of 0 for waveSeek.
            if ((mDirtyFlags & 0x600010L) != 0x0L) {
                ObservableField<Integer> maxFlowRate;
                if (mWaveModel != null) {
                    maxFlowRate = mWaveModel.getMaxFlowRate();
                }
                else {
                    maxFlowRate = null;
                }
                this.updateRegistration(4, maxFlowRate);
                final Integer maxFlowRateNumber = (maxFlowRate != null) ? maxFlowRate.get() : null;
                maxFlowRateValue = ViewDataBinding.safeUnbox(maxFlowRateNumber);
            }
            // Dual-outlet products show waveRoot and drop waveLast, and single-outlet products do
            // the reverse. Exactly one of the two is visible after each write.
            if ((mDirtyFlags & 0x600020L) != 0x0L) {
                ObservableField<Boolean> dualOutletProduct;
                if (mWaveModel != null) {
                    dualOutletProduct = mWaveModel.getDualOutletProduct();
                }
                else {
                    dualOutletProduct = null;
                }
                this.updateRegistration(5, dualOutletProduct);
                Boolean dualOutletValue = null;
                if (dualOutletProduct != null) {
                    dualOutletValue = dualOutletProduct.get();
                }
                final boolean isDualOutlet = ViewDataBinding.safeUnbox(dualOutletValue);
                if ((mDirtyFlags & 0x600020L) != 0x0L) {
                    if (isDualOutlet) {
                        mDirtyFlags |= 0x1000000L;
                        mDirtyFlags |= 0x4000000L;
                    }
                    else {
                        mDirtyFlags |= 0x800000L;
                        mDirtyFlags |= 0x2000000L;
                    }
                }
                if (isDualOutlet) {
                    dualOutletVisibility = 0;
                }
                else {
                    dualOutletVisibility = 8;
                }
                if (isDualOutlet) {
                    singleOutletVisibility = 8;
                }
                else {
                    singleOutletVisibility = 0;
                }
            }
            // One flowActive value feeds all three descriptions, so waveImage, waveRight and
            // waveSide always agree.
            if ((mDirtyFlags & 0x600040L) != 0x0L) {
                ObservableField<Boolean> flowActiveField;
                if (mWaveModel != null) {
                    flowActiveField = mWaveModel.getFlowActive();
                }
                else {
                    flowActiveField = null;
                }
                this.updateRegistration(6, flowActiveField);
                Boolean flowActiveValue = null;
                if (flowActiveField != null) {
                    flowActiveValue = flowActiveField.get();
                }
                final boolean flowActive = ViewDataBinding.safeUnbox(flowActiveValue);
                if ((mDirtyFlags & 0x600040L) != 0x0L) {
                    if (flowActive) {
                        mDirtyFlags |= 0x40000000000L;
                        mDirtyFlags |= 0x400000000000L;
                        mDirtyFlags |= 0x1000000000000L;
                        mDirtyFlags |= 0x4000000000000L;
                    }
                    else {
                        mDirtyFlags |= 0x20000000000L;
                        mDirtyFlags |= 0x200000000000L;
                        mDirtyFlags |= 0x800000000000L;
                        mDirtyFlags |= 0x2000000000000L;
                    }
                }
                if (flowActive) {
                    imageDescription = this.waveImage.getResources().getString(R.string.outlet_on);
                }
                else {
                    imageDescription = this.waveImage.getResources().getString(R.string.outlet_off);
                }
                if (flowActive) {
                    rightDescription = this.waveRight.getResources().getString(R.string.outlet_on);
                }
                else {
                    rightDescription = this.waveRight.getResources().getString(R.string.outlet_off);
                }
                if (flowActive) {
                    sideDescription = this.waveSide.getResources().getString(R.string.outlet_on);
                }
                else {
                    sideDescription = this.waveSide.getResources().getString(R.string.outlet_off);
                }
            }
            if ((mDirtyFlags & 0x600080L) != 0x0L) {
                ObservableField<String> temperatureText;
                if (mWaveModel != null) {
                    temperatureText = mWaveModel.getTemperatureText();
                }
                else {
                    temperatureText = null;
                }
                this.updateRegistration(7, temperatureText);
                if (temperatureText != null) {
                    temperatureLabel = temperatureText.get();
                }
            }
            // Reads the time text that becomes waveSubtitle's text.
            if ((mDirtyFlags & 0x600200L) != 0x0L) {
                ObservableField<String> timeText;
                if (mWaveModel != null) {
                    timeText = mWaveModel.getTimeText();
                }
                else {
                    timeText = null;
                }
                this.updateRegistration(9, timeText);
                if (timeText != null) {
                    timeLabel = timeText.get();
                }
            }
            if ((mDirtyFlags & 0x600400L) != 0x0L) {
                ObservableBoolean lowFlow;
                if (mWaveModel != null) {
                    lowFlow = mWaveModel.getLowFlow();
                }
                else {
                    lowFlow = null;
                }
                this.updateRegistration(10, lowFlow);
                // getLowFlow is a primitive ObservableBoolean, so no unboxing is needed and a null
                // field leaves false.
                boolean isLowFlow = false;
                if (lowFlow != null) {
                    isLowFlow = lowFlow.get();
                }
                if ((mDirtyFlags & 0x600400L) != 0x0L) {
                    if (isLowFlow) {
                        mDirtyFlags |= 0x100000000000L;
                    }
                    else {
                        mDirtyFlags |= 0x80000000000L;
                    }
                }
                if (isLowFlow) {
                    lowFlowVisibility = 0;
                }
                else {
                    lowFlowVisibility = 8;
                }
            }
            // One boolean drives two opposite visibilities. Active shows waveClose, waveHandle,
            // waveLeft, waveDown and both wave views, and hides waveStar, waveUp and the lottie
            // view.
            if ((mDirtyFlags & 0x600800L) != 0x0L) {
                ObservableField<Boolean> outletActive;
                if (mWaveModel != null) {
                    outletActive = mWaveModel.getOutletActive();
                }
                else {
                    outletActive = null;
                }
                this.updateRegistration(11, outletActive);
                Boolean outletActiveValue = null;
                if (outletActive != null) {
                    outletActiveValue = outletActive.get();
                }
                final boolean isOutletActive = ViewDataBinding.safeUnbox(outletActiveValue);
                if ((mDirtyFlags & 0x600800L) != 0x0L) {
                    if (isOutletActive) {
                        mDirtyFlags |= 0x40000000L;
                        mDirtyFlags |= 0x1000000000L;
                    }
                    else {
                        mDirtyFlags |= 0x20000000L;
                        mDirtyFlags |= 0x800000000L;
                    }
                }
                if (isOutletActive) {
                    outletActiveVisibility = 0;
                }
                else {
                    outletActiveVisibility = 8;
                }
                if (isOutletActive) {
                    outletInactiveVisibility = 8;
                }
                else {
                    outletInactiveVisibility = 0;
                }
            }
            // Outlet one's name goes to waveTitle and waveSideLabelTwo.
            if ((mDirtyFlags & 0x601000L) != 0x0L) {
                ObservableField<String> outletOneName;
                if (mWaveModel != null) {
                    outletOneName = mWaveModel.getOutletOneName();
                }
                else {
                    outletOneName = null;
                }
                this.updateRegistration(12, outletOneName);
                if (outletOneName != null) {
                    outletOneLabel = outletOneName.get();
                }
            }
            // Becomes waveSideSeek's maximum; a null model or field gives 0.
            if ((mDirtyFlags & 0x602000L) != 0x0L) {
                ObservableField<Integer> maxTemperature;
                if (mWaveModel != null) {
                    maxTemperature = mWaveModel.getMaxTemperature();
                }
                else {
                    maxTemperature = null;
                }
                this.updateRegistration(13, maxTemperature);
                final Integer maxTemperatureNumber = (maxTemperature != null) ? maxTemperature.get() : null;
                maxTemperatureValue = ViewDataBinding.safeUnbox(maxTemperatureNumber);
            }
            // For example, flow rate 7 with a maximum of 10 puts waveSeek at 7; a null field gives
            // 0.
            if ((mDirtyFlags & 0x604000L) != 0x0L) {
                ObservableField<Integer> progressValue;
                if (mWaveModel != null) {
                    progressValue = mWaveModel.getFlowRate();
                }
                else {
                    progressValue = null;
                }
                this.updateRegistration(14, progressValue);
                final Integer progressNumber = (progressValue != null) ? progressValue.get() : null;
                progress = ViewDataBinding.safeUnbox(progressNumber);
            }
            // Bath filling shows both waveCaption and waveSubtitle; otherwise both are GONE.
            if ((mDirtyFlags & 0x608000L) != 0x0L) {
                ObservableField<Boolean> bathFilling;
                if (mWaveModel != null) {
                    bathFilling = mWaveModel.getBathFilling();
                }
                else {
                    bathFilling = null;
                }
                this.updateRegistration(15, bathFilling);
                Boolean bathFillingValue = null;
                if (bathFilling != null) {
                    bathFillingValue = bathFilling.get();
                }
                final boolean isBathFilling = ViewDataBinding.safeUnbox(bathFillingValue);
                if ((mDirtyFlags & 0x608000L) != 0x0L) {
                    if (isBathFilling) {
                        mDirtyFlags |= 0x10000000000000L;
                    }
                    else {
                        mDirtyFlags |= 0x8000000000000L;
                    }
                }
                if (isBathFilling) {
                    bathFillingVisibility = 0;
                }
                else {
                    bathFillingVisibility = 8;
                }
            }
            // Outlet two's name goes to waveStatus.
            if ((mDirtyFlags & 0x610000L) != 0x0L) {
                ObservableField<String> outletTwoName;
                if (mWaveModel != null) {
                    outletTwoName = mWaveModel.getOutletTwoName();
                }
                else {
                    outletTwoName = null;
                }
                this.updateRegistration(16, outletTwoName);
                if (outletTwoName != null) {
                    outletTwoLabel = outletTwoName.get();
                }
            }
            // Special type shows waveFooter and waveHeader and hides waveControls; otherwise the
            // reverse.
            if ((mDirtyFlags & 0x620000L) != 0x0L) {
                ObservableField<Boolean> specialType;
                if (mWaveModel != null) {
                    specialType = mWaveModel.getSpecialType();
                }
                else {
                    specialType = null;
                }
                this.updateRegistration(17, specialType);
                Boolean specialTypeValue = null;
                if (specialType != null) {
                    specialTypeValue = specialType.get();
                }
                final boolean isSpecialType = ViewDataBinding.safeUnbox(specialTypeValue);
                if ((mDirtyFlags & 0x620000L) != 0x0L) {
                    if (isSpecialType) {
                        mDirtyFlags |= 0x400000000L;
                        mDirtyFlags |= 0x40000000000000L;
                    }
                    else {
                        mDirtyFlags |= 0x200000000L;
                        mDirtyFlags |= 0x20000000000000L;
                    }
                }
                if (isSpecialType) {
                    specialTypeHiddenVisibility = 8;
                }
                else {
                    specialTypeHiddenVisibility = 0;
                }
                if (isSpecialType) {
                    specialTypeVisibility = 0;
                }
                else {
                    specialTypeVisibility = 8;
                }
            }
            // Outlet two's title code becomes the image of waveStar and waveClose; a null model or
            // field gives 0.
            if ((mDirtyFlags & 0x640000L) != 0x0L) {
                ObservableField<Integer> outletTwoTitleCode;
                if (mWaveModel != null) {
                    outletTwoTitleCode = mWaveModel.getOutletTwoTitleCode();
                }
                else {
                    outletTwoTitleCode = null;
                }
                this.updateRegistration(18, outletTwoTitleCode);
                final Integer outletTwoTitleValue = (outletTwoTitleCode != null) ? outletTwoTitleCode.get() : null;
                outletTwoTitleRes = ViewDataBinding.safeUnbox(outletTwoTitleValue);
            }
            // Outlet two's control (waveDot) reads outlet two's own state.
            if ((mDirtyFlags & 0x700000L) != 0x0L) {
                // 0x700000 is slot 19's bit plus the new-model and full-rebind bits.
                final ObservableField<Boolean> outletTwoActive = (mWaveModel != null) ? mWaveModel.getOutletTwoActive() : null;
                this.updateRegistration(19, outletTwoActive);
                final boolean outletTwoOn = ViewDataBinding.safeUnbox((outletTwoActive != null) ? outletTwoActive.get() : null);
                dotDescription = this.waveDot.getResources().getString(outletTwoOn ? R.string.outlet_on : R.string.outlet_off);
            }
        }
        // Both views are written together from one boolean, so they stay opposite.
        if ((mDirtyFlags & 0x600020L) != 0x0L) {
            this.waveRoot.setVisibility(dualOutletVisibility);
            this.waveLast.setVisibility(singleOutletVisibility);
        }
        // waveIcon is VISIBLE for low flow and GONE otherwise.
        if ((mDirtyFlags & 0x600400L) != 0x0L) {
            this.waveIcon.setVisibility(lowFlowVisibility);
        }
        // Attached only on a full rebind. The listeners look up mWaveModel when they fire, so they
        // keep working across model changes.
        if ((mDirtyFlags & 0x400000L) != 0x0L) {
            this.waveImage.setOnClickListener(this.secondaryClickListener);
            this.waveDot.setOnClickListener(this.tertiaryClickListener);
            this.waveRight.setOnClickListener(this.primaryClickListener);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.waveSeek, null, null, null, this.flowRateProgressListener);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.waveSideSeek, null, null, null, this.temperatureProgressListener);
        }
        // setContentDescription is skipped below platform level 4.
        if ((mDirtyFlags & 0x600040L) != 0x0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.waveImage.setContentDescription(imageDescription);
            this.waveSide.setContentDescription(sideDescription);
            this.waveRight.setContentDescription(rightDescription);
        }
        if ((mDirtyFlags & 0x700000L) != 0x0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.waveDot.setContentDescription(dotDescription);
        }
        // One resource id goes to three image views, including waveUp and waveDown, whose
        // visibility the outlet-active block sets.
        if ((mDirtyFlags & 0x600004L) != 0x0L) {
            this.waveSide.setImageResource(outletOneTitleRes);
            this.waveUp.setImageResource(outletOneTitleRes);
            this.waveDown.setImageResource(outletOneTitleRes);
        }
        if ((mDirtyFlags & 0x601000L) != 0x0L) {
            TextViewBindingAdapter.setText(this.waveTitle, outletOneLabel);
            TextViewBindingAdapter.setText(this.waveSideLabelTwo, outletOneLabel);
        }
        // waveUp and waveDown also get their images from slot 2, but their visibility comes from
        // slot 11.
        if ((mDirtyFlags & 0x600800L) != 0x0L) {
            this.waveStar.setVisibility(outletInactiveVisibility);
            this.waveClose.setVisibility(outletActiveVisibility);
            this.waveHandle.setVisibility(outletActiveVisibility);
            this.waveLeft.setVisibility(outletActiveVisibility);
            this.waveUp.setVisibility(outletInactiveVisibility);
            this.waveDown.setVisibility(outletActiveVisibility);
            this.productControlLottieView.setVisibility(outletInactiveVisibility);
            this.waveView.setVisibility(outletActiveVisibility);
            this.waveViewAlt.setVisibility(outletActiveVisibility);
        }
        // waveStar and waveClose get their visibility from slot 11 and their image from slot 18.
        if ((mDirtyFlags & 0x640000L) != 0x0L) {
            this.waveStar.setImageResource(outletTwoTitleRes);
            this.waveClose.setImageResource(outletTwoTitleRes);
        }
        if ((mDirtyFlags & 0x610000L) != 0x0L) {
            TextViewBindingAdapter.setText(this.waveStatus, outletTwoLabel);
        }
        // waveSubtitle gets its visibility from bath filling and its text from getTimeText. The
        // two blocks run on separate bits, so either can change on its own.
        if ((mDirtyFlags & 0x608000L) != 0x0L) {
            this.waveCaption.setVisibility(bathFillingVisibility);
            this.waveSubtitle.setVisibility(bathFillingVisibility);
        }
        if ((mDirtyFlags & 0x600200L) != 0x0L) {
            TextViewBindingAdapter.setText(this.waveSubtitle, timeLabel);
        }
        // Empty or null flow text reaches waveLabel as-is.
        if ((mDirtyFlags & 0x600002L) != 0x0L) {
            TextViewBindingAdapter.setText(this.waveLabel, flowLabel);
        }
        // The maximum is written before the progress below. During a full rebind, a new progress
        // above the old maximum is therefore not clamped to it.
        if ((mDirtyFlags & 0x600010L) != 0x0L) {
            this.waveSeek.setMax(maxFlowRateValue);
        }
        if ((mDirtyFlags & 0x604000L) != 0x0L) {
            SeekBarBindingAdapter.setProgress(this.waveSeek, progress);
        }
        // waveControls is the opposite of waveFooter and waveHeader for any value of special type.
        if ((mDirtyFlags & 0x620000L) != 0x0L) {
            this.waveControls.setVisibility(specialTypeHiddenVisibility);
            this.waveFooter.setVisibility(specialTypeVisibility);
            this.waveHeader.setVisibility(specialTypeVisibility);
        }
        if ((mDirtyFlags & 0x600001L) != 0x0L) {
            this.waveSideIcon.setVisibility(specialModeVisibility);
            this.waveSideLabelThree.setVisibility(specialModeHiddenVisibility);
        }
        // waveSideLabelThree gets its text here, but its visibility comes from special mode.
        if ((mDirtyFlags & 0x600080L) != 0x0L) {
            TextViewBindingAdapter.setText(this.waveSideText, temperatureLabel);
            TextViewBindingAdapter.setText(this.waveSideLabelThree, temperatureLabel);
        }
        // As with waveSeek, the maximum is set before the progress below so the new progress is
        // not clamped to the old maximum.
        if ((mDirtyFlags & 0x602000L) != 0x0L) {
            this.waveSideSeek.setMax(maxTemperatureValue);
        }
        // waveSideSeek's progress comes from getTemperature, the same field
        // temperatureProgressListener writes.
        if ((mDirtyFlags & 0x600008L) != 0x0L) {
            this.waveSideText.setVisibility(temperatureTextVisibility);
            this.waveSideImage.setVisibility(zeroTemperatureVisibility);
            SeekBarBindingAdapter.setProgress(this.waveSideSeek, temperatureProgress);
        }
        // Runs on a new toolbar model (0x80000) or a full rebind (0x400000); the included binding
        // maps the model onto its own views.
        if ((mDirtyFlags & 0x480000L) != 0x0L) {
            this.waveSideModel.setViewState(mViewModel);
        }
        // Runs the included binding's pending work in the same pass, so toolbar and outlet views
        // update together.
        executeBindingsOn(this.waveSideModel);
    }

    static {
        (INCLUDES = new ViewDataBinding.IncludedLayouts(50)).setIncludes(0, new String[] { "toolbar_with_back" }, new int[] { 32 }, new int[] { R.layout.toolbar_with_back });
        (VIEWS_WITH_IDS = new SparseIntArray()).put(R.id.outlet_on_off_control, 33);
        // Slots 33 to 49 are views found by id, slot 32 is the included toolbar, and mapBindings
        // fills the remaining slots from the layout.
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.tab_to_start, 34);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.outlets_cl, 35);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_outlet_one_lottie_view, 36);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_outlet_two_lottie_view, 37);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_temperature_title, 38);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_ready_in_cl, 39);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_ready_in_title, 40);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_ready_in_min_value, 41);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_ready_in_min_title, 42);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_ready_in_sec_value, 43);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_ready_in_secs_title, 44);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_ready_in_colon, 45);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_flowRate_cl, 46);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_flowRate, 47);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_temperature_cl, 48);
        FragmentProductOutletControlBindingImpl.VIEWS_WITH_IDS.put(R.id.product_control_temperature, 49);
    }
}
