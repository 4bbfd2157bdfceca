/*
 * Connects a seek bar, two icons, a confirm button and an included toolbar to a FlowRateViewModel
 * and a ToolbarViewModel. Setters and observable callbacks set bits in mDirtyFlags under the
 * object lock and ask for a rebind. executeBindings later takes and clears those bits in one step,
 * reads only the observables whose bits are set, re-registers them under slots 0–4, writes the
 * values into the views, and then runs the toolbar binding. Data flows back the other way too:
 * seek bar movement reaches the view model through SeekBarProgressListener, and confirm clicks
 * reach it through onClick.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.viewmodel2.FlowRateViewModel;
import app.viewmodel2.ToolbarViewModel;
import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;
import listener.ClickListener;
import uk.co.mirashowers.BR;
import uk.co.mirashowers.R;

/**
 * Implementing ClickHandler lets mCallback1, a ClickListener created with source id 1, send
 * confirm-button clicks into onClick.
 */
public class FlowRateBinding extends WheelSeekBinding implements ClickListener.ClickHandler  {

    /**
     * The seven slots match the count passed to mapBindings. The toolbar layout is included under
     * root slot 0 and lands at index 5, which the constructor casts to ToolbarWithBackBinding.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_with_back"},
            new int[] {5},
            new int[] {R.layout.toolbar_with_back});
        // The loop view is found by its resource id and stored at index 6 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flow_rate_loopView, 6);
    }
    // views
    private final ConstraintLayout mboundView0;
    // variables
    private SeekBarProgressListener mSeekBarListener;
    /**
     * Built once in the constructor and reused for the life of the binding; it is attached to the
     * confirm button only on the initial-binding pass.
     */
    private final View.OnClickListener mCallback1;

    public FlowRateBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FlowRateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable slots, which matches local field ids 0–4 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 5
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (LoopView) bindings[6]
            , (Button) bindings[4]
            , (VerticalSeekBar) bindings[1]
            , (ToolbarWithBackBinding) bindings[5]
            );
        // Clears the tags that mapBindings used to locate each bound view.
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.confirmButton.setTag(null);
        this.seekBar.setTag(null);
        // Registers the toolbar as a child binding of this one.
        setContainedBinding(this.includedBar);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with the initial-binding bit alone,
        // so the first pass runs every block.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x80 alone is enough because every mask in executeBindings contains
                // 0x80 (0xc1, 0xc2, 0xc4, 0xc0, 0xd0, 0x80 and 0xa0). Any bits that were already
                // pending are therefore covered.
                mDirtyFlags = 0x80L;
        }
        // The toolbar is invalidated as well, so it also redraws when executeBindingsOn runs at
        // the end of the next pass.
        includedBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 11 and 12 are the same ids the setters pass to notifyPropertyChanged. Any other id
        // returns false and leaves this binding unchanged.
        if (11 == variableId) {
            setHandler((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setViewModel((FlowRateViewModel) variable);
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
        // A pass is also pending when only the toolbar has work, even if this binding's own bits
        // are all clear.
        if (includedBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setHandler(ToolbarViewModel Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x20 appears only in mask 0xa0, so a new handler re-pushes the toolbar state and
            // nothing else.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setViewModel(FlowRateViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 is in every view-model mask (0xc1, 0xc2, 0xc4, 0xc0, 0xd0). A new view
            // model is therefore fully reread, and its observables replace the old ones in slots
            // 0, 1, 2 and 4.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot an observable was registered under through updateRegistration.
        // A true result marks the matching bit and makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProgress((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelFlag((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelIsEnabled((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeIncludedLayout((ToolbarWithBackBinding) object, fieldId);
            case 4 :
                return onChangeViewModelIsActive((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelProgress(ObservableField<Integer> ViewModelProgress, int fieldId) {
        // Only notifications for the whole object (BR._all) set the bit. A change reported with
        // any other field id returns false and is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFlag(ObservableBoolean ViewModelFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsEnabled(ObservableBoolean ViewModelIsEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludedLayout(ToolbarWithBackBinding IncludedLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsActive(ObservableBoolean ViewModelIsActive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a change that arrives while
        // views are being written sets a new bit, which triggers a later pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelProgressGet = 0;
        Drawable viewModelIsActiveViewRightIconJavaLangObjectNullViewModelIsActiveIcReset133333128896 = null;
        FlowRateViewModel viewModel = mViewModel;
        boolean viewModelFlagGet = false;
        boolean viewModelIsActiveGet = false;
        boolean viewModelIsEnabledGet = false;
        int rightIconVisibility = 0;
        int leftIconVisibility = 0;
        SeekBarProgressListener ViewModelSeekBarListenerAndroidXDatabindingViewDataBindingUIFRAGMENTMIMAX = null;
        int colorViewModelIsActiveAndroidViewLeftIconTextColorGREYColorViewModelIsActiveAndroidViewConfirmButtonTextColorWHITE = 0;
        ToolbarViewModel handler = mHandler;

        // For example, if only the progress observable changed, dirtyFlags is 0x1. Only this block
        // and the setMax block then run.
        if ((dirtyFlags & 0xc1L) != 0) {
                ObservableField<Integer> viewModelProgress = null;
                if (viewModel != null) {
                    // read viewModel.progress
                    viewModelProgress = viewModel.getSeekRangeLiveData();
                }
                // Passing null while the view model is absent removes the listener from whatever
                // field was previously registered in slot 0.
                updateRegistration(0, viewModelProgress);
                // safeUnbox turns a null Integer into 0, so a missing view model or an unset field
                // gives the seek bar a maximum of 0.
                viewModelProgressGet = ViewDataBinding.safeUnbox(viewModelProgress != null ? viewModelProgress.get() : null);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
                ObservableBoolean viewModelFlag = null;
                if (viewModel != null) {
                    // read viewModel.flag
                    viewModelFlag = viewModel.isTenLpmLiveData();
                }
                updateRegistration(1, viewModelFlag);
                if (viewModelFlag != null) {
                    viewModelFlagGet = viewModelFlag.get();
                }
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelFlagGet) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                // read viewModel.flag ? View.VISIBLE : View.INVISIBLE
                rightIconVisibility = viewModelFlagGet ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0xc4L) != 0) {
                ObservableBoolean viewModelIsEnabled = null;
                if (viewModel != null) {
                    // read viewModel.isEnabled
                    viewModelIsEnabled = viewModel.getPrimaryLiveData();
                }
                updateRegistration(2, viewModelIsEnabled);
                if (viewModelIsEnabled != null) {
                    viewModelIsEnabledGet = viewModelIsEnabled.get();
                }
                if((dirtyFlags & 0xc4L) != 0) {
                    if(viewModelIsEnabledGet) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                    }
                }
                // read viewModel.isEnabled ? rounded_corner_dark_grey_radius_4dp_selector : rounded_corner_dark_grey_radius_4dp_disable
                viewModelIsActiveViewRightIconJavaLangObjectNullViewModelIsActiveIcReset133333128896 = viewModelIsEnabledGet ? AppCompatResources.getDrawable(confirmButton.getContext(), R.drawable.rounded_corner_dark_grey_radius_4dp_selector) : AppCompatResources.getDrawable(confirmButton.getContext(), R.drawable.rounded_corner_dark_grey_radius_4dp_disable);
                // read viewModel.isEnabled ? white : grey
                colorViewModelIsActiveAndroidViewLeftIconTextColorGREYColorViewModelIsActiveAndroidViewConfirmButtonTextColorWHITE = viewModelIsEnabledGet ? getColorFromResource(confirmButton, R.color.white) : getColorFromResource(confirmButton, R.color.grey);
        }

        // The listener object is created lazily and reused. setValue points it at the current view
        // model and returns it; when the view model is null, the local listener variable stays
        // null instead.
        if ((dirtyFlags & 0xc0L) != 0) {
                if (viewModel != null) {

                    if (this.mSeekBarListener == null) {
                        this.mSeekBarListener = new SeekBarProgressListener();
                    }
                    ViewModelSeekBarListenerAndroidXDatabindingViewDataBindingUIFRAGMENTMIMAX = this.mSeekBarListener.setValue(viewModel);
                }
        }
        if ((dirtyFlags & 0xd0L) != 0) {
                ObservableBoolean viewModelIsActive = null;
                if (viewModel != null) {
                    // read viewModel.isActive
                    viewModelIsActive = viewModel.isLowFlowPresetData();
                }
                updateRegistration(4, viewModelIsActive);
                if (viewModelIsActive != null) {
                    viewModelIsActiveGet = viewModelIsActive.get();
                }
                if((dirtyFlags & 0xd0L) != 0) {
                    if(viewModelIsActiveGet) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // read viewModel.isActive ? View.VISIBLE : View.INVISIBLE
                leftIconVisibility = viewModelIsActiveGet ? View.VISIBLE : View.INVISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0xd0L) != 0) {
                // All view writes come after all reads, so each view is updated once per pass with
                // values taken from the same snapshot.
                this.leftIcon.setVisibility(leftIconVisibility);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
                this.rightIcon.setVisibility(rightIconVisibility);
        }
        if ((dirtyFlags & 0x80L) != 0) {
                // The listener is set only on the initial pass. Swapping view models later needs
                // no re-attach, because onClick reads mViewModel at the moment of the click.
                this.confirmButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
                ViewBindingAdapter.setBackground(this.confirmButton, viewModelIsActiveViewRightIconJavaLangObjectNullViewModelIsActiveIcReset133333128896);
                this.confirmButton.setTextColor(colorViewModelIsActiveAndroidViewLeftIconTextColorGREYColorViewModelIsActiveAndroidViewConfirmButtonTextColorWHITE);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
                // Runs on the initial pass or after setHandler, and before executeBindingsOn, so
                // the toolbar uses the new state in this same pass.
                includedBar.setViewState(handler);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
                this.seekBar.setMax(viewModelProgressGet);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
                // When the listener argument is null, the adapter receives only nulls and removes
                // the seek bar's change listener.
                SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, null, null, ViewModelSeekBarListenerAndroidXDatabindingViewDataBindingUIFRAGMENTMIMAX, null);
        }
        // Runs the toolbar's own pending bindings after this binding has finished its writes.
        executeBindingsOn(includedBar);
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        FlowRateViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // mViewModel is read once into a local, and a null view model makes the click do nothing.
        // sourceId is not checked because 1 is the only id created.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            // viewModel.confirmRate()
            viewModel.confirmRate();
        }
    }

    // Listener Stub Implementations
    public static class SeekBarProgressListener implements SeekBarBindingAdapter.OnProgressChanged{
        /**
         * Holds the view model that progress changes are forwarded to; it is replaced on every
         * rebind that sets the view-model bit.
         */
        private FlowRateViewModel value;
        public SeekBarProgressListener setValue( FlowRateViewModel value) {
            this.value = value;
            // Returning null when there is no view model lets the caller clear the seek bar
            // listener instead of installing one with nothing to forward to.
            return value == null ? null : this;
        }
        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) { 
            // Forwards the seek bar, the new progress and the from-user flag unchanged. value is
            // non-null whenever this object is installed, because setValue returns this only in
            // that case.
            this.value.setSeekBar(arg0, arg1, arg2); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.progress
        flag 1 (0x2L): viewModel.flag
        flag 2 (0x4L): viewModel.isEnabled
        flag 3 (0x8L): includedBar
        flag 4 (0x10L): viewModel.isActive
        flag 5 (0x20L): handler
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null (initial binding)
        flags 8-15: branch taken by the conditional expressions
    flag mapping end*/
}
