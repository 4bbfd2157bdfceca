/*
 * Binds the voice-assistant linking screen to an AlexaLinkViewModel (the header model) and passes
 * a ToolbarViewModel to an included toolbar_with_back binding. Seven observables taken from the
 * header model are registered under local field ids 1 to 7. Each change handler sets one dirty
 * bit, and executeBindings then recomputes and pushes only the texts, drawables, colours and
 * visibilities whose mask contains that bit. Setting the header model (bit 0x200) or invalidating
 * all (bit 0x400) reruns every block and re-registers every observable, so the listeners always
 * follow the current model. Five ClickListener callbacks route clicks by source id to link,
 * unlink, skip and next requests on the header model, which is read at click time.
 */
package app.databinding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.AlexaLinkViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import uk.co.mirashowers.R;

public class VoiceCommandBinding extends FragmentConnectToVoiceCommandBinding implements ClickListener.ClickHandler  {

    private static final ViewDataBinding.IncludedLayouts TOOLBAR_INCLUDE = new ViewDataBinding.IncludedLayouts(23);
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static
    {
        // The root in slot 0 holds one include of toolbar_with_back, whose binding goes in slot 10
        // of the 23-slot array that mapBindings fills.
        TOOLBAR_INCLUDE.setIncludes(0, new String[]{"toolbar_with_back"},
                new int[]{10}, new int[]{R.layout.toolbar_with_back});
        // Views found by resource id go in slots 11 to 22; the remaining slots come from the
        // layout's own binding tags.
        VIEW_ID_MAP.put(R.id.connect_to_voice_command_title, 11);
        VIEW_ID_MAP.put(R.id.v_cl_divider, 12);
        VIEW_ID_MAP.put(R.id.smart_linking_cl, 13);
        VIEW_ID_MAP.put(R.id.voice_alexa_image, 14);
        VIEW_ID_MAP.put(R.id.voice_alexa_image_title, 15);
        VIEW_ID_MAP.put(R.id.vertical_divider, 16);
        VIEW_ID_MAP.put(R.id.voice_google_image, 17);
        VIEW_ID_MAP.put(R.id.voice_google_image_title, 18);
        VIEW_ID_MAP.put(R.id.voice_cl_divider, 19);
        VIEW_ID_MAP.put(R.id.water_usage_cl_img, 20);
        VIEW_ID_MAP.put(R.id.water_usage_cl_title, 21);
        VIEW_ID_MAP.put(R.id.water_usage_cl_divider, 22);
    }

    // One bit per observable and variable; -1 keeps everything dirty until the first bind.
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;

    public VoiceCommandBinding(@NonNull DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23,
                TOOLBAR_INCLUDE, VIEW_ID_MAP));
    }

    private VoiceCommandBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // The 8 matches the local field ids 0 to 7 that onFieldChange dispatches.
        super(bindingComponent, root, 8, (Button) bindings[9], (TextView) bindings[11],
                (ToolbarWithBackBinding) bindings[10], (Button) bindings[8],
                (ConstraintLayout) bindings[13], (View) bindings[12], (View) bindings[16],
                (ImageView) bindings[14],
                (TextView) bindings[1], (ImageView) bindings[2], (TextView) bindings[3],
                (TextView) bindings[15], (View) bindings[19], (ImageView) bindings[17],
                (TextView) bindings[4],
                (ImageView) bindings[5], (TextView) bindings[6], (TextView) bindings[18],
                (ConstraintLayout) bindings[7], (View) bindings[22], (ImageView) bindings[20],
                (TextView) bindings[21]);
        // Clears the tags that mapBindings used to find these views, now that the binding holds
        // them directly.
        this.primaryButton.setTag((Object) null);
        this.setContainedBinding(this.toolbar);
        this.secondaryButton.setTag((Object) null);
        this.rootLayout = ((ConstraintLayout) bindings[0]);
        this.rootLayout.setTag((Object) null);
        this.topLabel.setTag((Object) null);
        this.middleIcon.setTag((Object) null);
        this.middleLabel.setTag((Object) null);
        this.footerTitle.setTag((Object) null);
        this.sideIcon.setTag((Object) null);
        this.sideLabel.setTag((Object) null);
        this.sideRoot.setTag((Object) null);
        this.setRootTag(root);
        // In onClick, source id 1 calls requestLinkDialog, 2 requestUnlinkDialog, 3 and 5
        // showSkipStep, and 4 showNextStep. After the first bind this means topLabel asks for
        // linking, footerTitle for unlinking, primaryButton and sideRoot for the skip step, and
        // secondaryButton for the next step.
        this.mCallback1 = new ClickListener(this, 4);
        this.mCallback2 = new ClickListener(this, 5);
        this.mCallback3 = new ClickListener(this, 1);
        this.mCallback4 = new ClickListener(this, 3);
        this.mCallback5 = new ClickListener(this, 2);
        // Called only after every callback field is set, because the pass it schedules attaches
        // them.
        this.invalidateAll();
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding viewModel, int fieldId)
    {
        // Only field id 0, a change of the whole include, sets bit 0x1. No mask in executeBindings
        // contains that bit; the toolbar's own changes are applied by executeBindingsOn at the end
        // of each pass.
        if (fieldId == 0)
        {
            synchronized (this)
            {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable 11 is the toolbar model and 12 the header model; any other id returns false.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setHeaderModel((AlexaLinkViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (mDirtyFlags != 0)
            {
                return true;
            }
        }
        // A pending change inside the included toolbar counts as pending here too.
        if (this.toolbar.hasPendingBindings())
        {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            // Bit 0x400 alone marks a full rebind: every mask in executeBindings contains it, so
            // every view is rewritten and every observable is registered again.
            mDirtyFlags = 0x400L;
        }
        // The include keeps its own flags, so it needs its own invalidation.
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observables, int fieldId)
    {
        // Local ids 1 to 7 are the observables registered by updateRegistration in
        // executeBindings. Each handler turns a whole-value change (field id 0) into a single
        // dirty bit; for example, id 7 becomes 0x80.
        switch (localFieldId)
        {
            case 0:
                return onChangeToolbar((ToolbarWithBackBinding) observables, fieldId);
            case 1:
                return onChangeTitleText((ObservableField<String>) observables, fieldId);
            case 2:
                return onChangeLinkedState((ObservableBoolean) observables, fieldId);
            case 3:
                return onChangeVoiceAlexaState((ObservableBoolean) observables, fieldId);
            case 4:
                return onChangeVoiceGoogleState((ObservableBoolean) observables, fieldId);
            case 5:
                return onChangeSmartLinkState((ObservableBoolean) observables, fieldId);
            case 6:
                return onChangeWaterUsageState((ObservableBoolean) observables, fieldId);
            case 7:
                return onChangeWaterUsageVisible((ObservableBoolean) observables, fieldId);
        }
        return false;
    }

    /**
     * Local id 4 is registered to getLinked, the same observable as id 2. Its bit, 0x10, drives
     * topLabel, middleIcon and middleLabel.
     */
    private boolean onChangeVoiceGoogleState(ObservableBoolean viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 2, getLinked; bit 0x4 drives only the secondaryButton background.
     */
    private boolean onChangeLinkedState(ObservableBoolean viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 1, getSkipText; bit 0x2 refreshes only the secondaryButton text.
     */
    private boolean onChangeTitleText(ObservableField<String> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 3, getGoogleLinked; bit 0x8 refreshes footerTitle, sideIcon and sideLabel.
     */
    private boolean onChangeVoiceAlexaState(ObservableBoolean viewModel, int fieldId ) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 6, getSkipVisible; bit 0x40 drives the secondaryButton visibility.
     */
    private boolean onChangeWaterUsageState(ObservableBoolean viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 5, getSkipEnabled; bit 0x20 drives the primaryButton visibility.
     */
    private boolean onChangeSmartLinkState(ObservableBoolean viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 7, getNextVisible; bit 0x80 drives the sideRoot visibility.
     */
    private boolean onChangeWaterUsageVisible(ObservableBoolean viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg)
    {
        // Each case reads mHeaderModel at click time, so a click with no model set does nothing;
        // the early returns and the breaks end the same way.
        AlexaLinkViewModel viewModel;
        switch (sourceId) {
            case 1:
                viewModel = mHeaderModel;
                if (viewModel != null) {
                    viewModel.requestLinkDialog();
                }

                break;
            case 2:
                viewModel = this.mHeaderModel;
                if (viewModel != null) {
                    viewModel.requestUnlinkDialog();
                }
                break;
            case 3:
                viewModel = mHeaderModel;
                if (viewModel == null) {
                    return;
                }
                viewModel.showSkipStep();
                break;
            case 4:
                viewModel = this.mHeaderModel;
                if (viewModel != null) {
                    viewModel.showNextStep();
                }
                break;
            case 5:
                viewModel = mHeaderModel;
                if (viewModel == null) {
                    return;
                }
                viewModel.showSkipStep();
                break;
        }
    }

    @Override
    public void setViewModel(@Nullable ToolbarViewModel viewModel)
    {
        // Bit 0x100 reaches only the toolbar block (mask 0x500); the header blocks under 0x6fe do
        // not run for it.
        this.mViewModel = viewModel;
        synchronized (this)
        {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setHeaderModel(@Nullable AlexaLinkViewModel viewModel)
    {
        // Bit 0x200 is in every header mask, so a new model reruns all seven blocks.
        // updateRegistration then moves each listener from the old model's observables to the new
        // ones, or drops them if the model is null.
        this.mHeaderModel = viewModel;
        synchronized (this)
        {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings()
    {
        // Each value keeps this default when its block is skipped; the view is then not written,
        // because the matching setter below tests the same mask.
        long dirtyFlags = 0;
        int googleLinkingColor = 0;
        int waterUsageVisibility = 0;
        String alexaLinkingTitle = null;
        int alexaLinkingTextVisibility = 0;
        Drawable secondaryButtonBackground = null;
        Drawable youVoiceFragment = null;
        String googleLinkingTitle = null;
        String alexaLinkingText = null;
        String secondaryButtonText = null;
        ToolbarViewModel viewModel = null;
        ObservableBoolean alexaLinkingState = null;

        int alexaLinkingState1 = 0;
        ObservableBoolean googleState = null;
        AlexaLinkViewModel viewModel2 = null;
        ObservableBoolean viewModel3 = null;
        ObservableBoolean waterUsageState = null;
        ObservableBoolean viewModel4 = null;
        int alexaLinkingColor = 0;
        ObservableField<String> viewModel5 = null;
        Drawable alexaIconDrawable = null;
        String alexaLinkingText1 = null;
        ObservableBoolean waterUsageVisible = null;

        // Taking and clearing the flags in one locked step means an observable change during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        viewModel = mViewModel;
        viewModel2 = mHeaderModel;

        // 0x6fe covers bits 0x2 to 0x80 plus the header and full-rebind bits, so a change to the
        // toolbar model alone (0x100) skips all header work.
        if ((dirtyFlags & 0x6feL) != 0) {
            // Each sub-mask is one observable's bit plus 0x200 and 0x400. Example: skipText
            // changes, onChangeTitleText sets 0x2, and 0x2 & 0x602 is nonzero, so only this block
            // and the matching setText run.
            if((dirtyFlags & 0x602L) != 0) {
                if(viewModel2 != null) {
                    viewModel5 = viewModel2.getSkipText();
                }
                // Registering even a null value replaces any earlier listener under local id 1;
                // later set() calls on this field come back through onChangeTitleText.
                updateRegistration(1, viewModel5);
                if(viewModel5 != null) {
                    secondaryButtonText = viewModel5.get();
                }
            }
            if((dirtyFlags & 0x604L) != 0){
                if(viewModel2!= null) {
                    alexaLinkingState = viewModel2.getLinked();
                }
                updateRegistration(2, alexaLinkingState);
                // A missing model or observable reads as false, which gives secondaryButton the
                // button_border_selector background.
                boolean alexaLinkingState2 = (alexaLinkingState != null) ? alexaLinkingState.get() : false;
                if((dirtyFlags & 0x604L) != 0){
                    if(alexaLinkingState2){
                        dirtyFlags |= 0x400000000L;
                    } else {
                        dirtyFlags |= 0x200000000L;
                    }
                }
                secondaryButtonBackground = AppCompatResources.getDrawable(this.secondaryButton.getContext(),
                                alexaLinkingState2 ? R.drawable.rounded_corner_dark_grey_radius_4dp_selector : R.drawable.button_border_selector);
            }
            if((dirtyFlags & 0x608L) !=0 ) {
                if(viewModel2 != null){
                    googleState = viewModel2.getGoogleLinked();
                }

                updateRegistration(3, googleState);
                boolean googleState2 = (googleState != null) ? googleState.get() : false;

                if((dirtyFlags & 0x608L) != 0){
                    if(googleState2){
                        dirtyFlags |= 0x110500000L;
                    } else {
                        dirtyFlags |= 0x88280000L;
                    }
                }
                Resources footerTitleResources = this.footerTitle.getResources();
                // One flag, getGoogleLinked, chooses all four footer values. True gives unlink,
                // linked, very_light_pink and the linked icon; false gives link_assistant,
                // not_linked, pinkish_grey and the no_linked icon.
                alexaLinkingTitle = googleState2 ? footerTitleResources.getString(R.string.unlink) : footerTitleResources.getString(R.string.link_assistant);
                alexaLinkingColor = googleState2 ? getColorFromResource(this.sideLabel, R.color.very_light_pink)
                        : getColorFromResource(this.sideLabel, R.color.pinkish_grey);
                Resources sideLabelResources = this.sideLabel.getResources();
                alexaLinkingText1 = googleState2 ? sideLabelResources.getString(R.string.linked) : sideLabelResources.getString(R.string.not_linked);
                alexaIconDrawable = AppCompatResources.getDrawable(sideIcon
                                .getContext(),
                        googleState2 ? R.drawable.linked : R.drawable.no_linked);
            }
            if((dirtyFlags & 0x610L) !=0 ) {
                if(viewModel2 != null){
                    // getLinked is fetched again under local id 4, so one change to that
                    // observable sets both 0x4 and 0x10 and refreshes the button background and
                    // the middle column in the same pass.
                    viewModel3 = viewModel2.getLinked();
                }
                updateRegistration(4, viewModel3);
                boolean alexaLinkingTitle1 = (viewModel3!= null) ? viewModel3.get() : false;
                if((dirtyFlags & 0x610L) != 0){
                    if(alexaLinkingTitle1){
                        dirtyFlags |= 0x4054000L;
                    } else {
                        dirtyFlags |= 0x202A000L;
                    }
                }
                // True gives linked text, the linked icon, unlink on topLabel and very_light_pink;
                // false gives the not_linked set with pinkish_grey.
                alexaLinkingText = this.middleLabel.getResources().getString(alexaLinkingTitle1 ? R.string.linked : R.string.not_linked);
                youVoiceFragment = AppCompatResources.getDrawable(this.middleIcon.getContext(), alexaLinkingTitle1 ? R.drawable.linked : R.drawable.no_linked);
                googleLinkingTitle = this.topLabel.getResources().getString(alexaLinkingTitle1 ? R.string.unlink : R.string.link_assistant);
                googleLinkingColor = alexaLinkingTitle1 ? getColorFromResource(this.middleLabel, R.color.very_light_pink)
                        : getColorFromResource(this.middleLabel, R.color.pinkish_grey);
            }
            if((dirtyFlags & 0x620L) !=0 ) {
                if (viewModel2 != null) {
                    waterUsageState = viewModel2.getSkipEnabled();
                }
                updateRegistration(5, waterUsageState);
                boolean alexaLinkingState2 = (waterUsageState != null) ? waterUsageState.get() : false;
                if((dirtyFlags & 0x620L) != 0){
                    if(alexaLinkingState2){
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // When skipEnabled is true, primaryButton is shown; when it is false or missing,
                // GONE removes the button from layout.
                alexaLinkingState1 = alexaLinkingState2 ? View.VISIBLE : View.GONE;

            }
            if((dirtyFlags & 0x640L) !=0 ) {
                if (viewModel2 != null) {
                    viewModel4 = viewModel2.getSkipVisible();
                }
                updateRegistration(6, viewModel4);
                boolean alexaLinkingState2 = (viewModel4 != null) ? viewModel4.get() : false;
                if((dirtyFlags & 0x640L) != 0){
                    if(alexaLinkingState2){
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                // Inverted: skipVisible (opened from settings) makes secondaryButton GONE.
                alexaLinkingTextVisibility = alexaLinkingState2 ? View.GONE : View.VISIBLE;
            }

            if((dirtyFlags & 0x680L) !=0 ) {
                if (viewModel2 != null) {
                    waterUsageVisible = viewModel2.getNextVisible();
                }
                updateRegistration(7, waterUsageVisible);
                boolean alexaLinkingState2 = (waterUsageVisible != null) ? waterUsageVisible.get() : false;
                if((dirtyFlags & 0x680L) != 0){
                    if(alexaLinkingState2){
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                // nextVisible controls the whole sideRoot group, which becomes GONE when the flag
                // is false or missing.
                waterUsageVisibility = alexaLinkingState2 ? View.VISIBLE : View.GONE;

            }
        }

        // Every setter from here on tests the same mask as the block that computed its value, so a
        // view is written only when its value was recomputed in this pass.
        if ((0x620L & dirtyFlags) != 0) {
            this.primaryButton.setVisibility(alexaLinkingState1);
        }

        // Listeners are set only on a full rebind. A header model change needs none, because the
        // callbacks read mHeaderModel when clicked.
        if ((dirtyFlags & 0x400L) != 0) {
            this.primaryButton.setOnClickListener(mCallback2);
            this.secondaryButton.setOnClickListener(mCallback1);
            this.topLabel.setOnClickListener(mCallback3);
            this.footerTitle.setOnClickListener(mCallback5);
            this.sideRoot.setOnClickListener(mCallback4);
        }
        if ((0x500L & dirtyFlags) != 0) {
            // Runs on a full rebind or after setViewModel; the toolbar gets its model before
            // executeBindingsOn below binds it.
            this.toolbar.setViewState(viewModel);
        }
        if ((0x604L & dirtyFlags) != 0) {
            // With a null model the secondaryButton still receives the unlinked background,
            // because the block above ran with a false state.
            ViewBindingAdapter.setBackground(this.secondaryButton, secondaryButtonBackground);
        }

        if ((0x640L & dirtyFlags) != 0) {
            this.secondaryButton.setVisibility(alexaLinkingTextVisibility);
        }

        if ((0x602L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.secondaryButton, secondaryButtonText);
        }

        if ((0x610L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.topLabel, googleLinkingTitle);
            ViewBindingAdapter.setBackground(this.middleIcon, youVoiceFragment);
            TextViewBindingAdapter.setText(this.middleLabel, alexaLinkingText);
            this.middleLabel.setTextColor(googleLinkingColor);
        }
        if ((0x608L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.footerTitle, alexaLinkingTitle);
            ViewBindingAdapter.setBackground(this.sideIcon, alexaIconDrawable);
            TextViewBindingAdapter.setText(this.sideLabel, alexaLinkingText1);
            this.sideLabel.setTextColor(alexaLinkingColor);
        }
        if ((0x680L & dirtyFlags) != 0) {
            this.sideRoot.setVisibility(waterUsageVisibility);
        }
        // The include's pending bindings run last, after setViewState, so a new toolbar model
        // binds in this same pass.
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }
}
