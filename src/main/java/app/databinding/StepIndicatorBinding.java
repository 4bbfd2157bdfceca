/*
 * Binds a step screen, made of a title, a step label, an icon and an included back toolbar, to a
 * PresetCreateViewModel and a ToolbarViewModel. Setters and registered observables only set bits
 * in mDirtyFlags and request a rebind. executeBindings snapshots and clears those bits, then
 * updates each view whose mask overlaps them. Bit 0x1 follows the image resource, 0x4 the step
 * state, 0x8 the description, 0x10 and 0x20 the two setters, and 0x40 a full invalidation, with
 * the included toolbar bound last.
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

import app.viewmodel2.PresetCreateViewModel;
import app.viewmodel2.ToolbarViewModel;

public class StepIndicatorBinding extends FragmentPresetStepCreateBinding {

    /**
     * Includes toolbar_with_back in slot 4, which becomes the nested ToolbarWithBackBinding passed
     * to the superclass.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {4}, new int[] {uk.co.mirashowers.R.layout.toolbar_with_back});
        // No views are mapped by id alone, so every slot from 0 to 4 is a bound view or the
        // include.
        sViewsWithIds = null;
    }
    // bit flags of the bindings still to be executed
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;

    public StepIndicatorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private StepIndicatorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the count of local observable slots, 0 to 3, that reach onFieldChange.
        super(bindingComponent, root, 4
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (ImageView) bindings[1]
            , (ToolbarWithBackBinding) bindings[4]
            );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.icon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(toolbar);
        setRootTag(root);
        // Sets 0x40, which is in every mask, so the first pass fills all views.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 11 and 12 select the toolbar and preset variables, and any other id returns false.
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setPresetEditViewModel((PresetCreateViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
                // Replaces the flags with 0x40, which covers every mask. The toolbar is
                // invalidated separately because it holds its own flags.
                mDirtyFlags = 0x40L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow the updateRegistration calls in executeBindings: 0 is the image resource, 2
        // the step state and 3 the description. So case 0 sets 0x1 for the icon, case 2 sets 0x4
        // for the step label and case 3 sets 0x8 for the title.
        switch (localFieldId) {
        case 0 :
            return onChangeStepIndex((ObservableField<java.lang.Integer>) object, fieldId);
        case 1 :
            return onChangeSlider((ToolbarWithBackBinding) object, fieldId);
        case 2 :
            return onChangeStepCount((ObservableField<java.lang.Integer>) object, fieldId);
        case 3 :
            return onChangeTitle((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStepIndex(ObservableField<java.lang.Integer> StepIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSlider(ToolbarWithBackBinding Slider, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStepCount(ObservableField<java.lang.Integer> StepCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(ObservableField<java.lang.String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ToolbarViewModel StepState) {
        this.viewModel = StepState;
        synchronized (this) {
                // Bit 0x10 reaches only the 0x50 toolbar mask.
                mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPresetEditViewModel(PresetCreateViewModel StepViewModel) {
        this.presetEditViewModel = StepViewModel;
        synchronized (this) {
                // Bit 0x20 is in the 0x61, 0x64 and 0x68 masks. A new view model therefore
                // re-registers all three observables and refreshes the icon, step label and title.
                mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes made during this pass set bits for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel toolbarViewModelStepState = this.viewModel;
        PresetCreateViewModel stepViewModel = this.presetEditViewModel;
        java.lang.String descriptionText = null;
        java.lang.String stepText = null;
        int stepImageRes = 0;

        // 0x6d joins the three view masks 0x61, 0x64 and 0x68, so view-model reads are skipped
        // when only the toolbar is dirty.
        if ((dirtyFlags & 0x6dL) != 0) {

                if ((dirtyFlags & 0x61L) != 0) {

                        // read stepViewModel.imageRes
                        ObservableField<java.lang.Integer> stepViewModelImageRes = stepViewModel != null ? stepViewModel.getImageRes() : null;
                        updateRegistration(0, stepViewModelImageRes);
                        // read stepViewModel.imageRes.get()
                        stepImageRes = safeUnbox(stepViewModelImageRes != null ? stepViewModelImageRes.get() : null);
                }

                if ((dirtyFlags & 0x64L) != 0) {

                        // read stepViewModel.stepState
                        ObservableField<java.lang.Integer> stepViewModelStepState = stepViewModel != null ? stepViewModel.getStepState() : null;
                        updateRegistration(2, stepViewModelStepState);
                        // read stepViewModel.stepState.get() == 1
                        boolean isStepOne = safeUnbox(stepViewModelStepState != null ? stepViewModelStepState.get() : null) == 1;
                    if((dirtyFlags & 0x64L) != 0) {
                        if(isStepOne) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }

                        // read stepViewModel.stepState.get() == 1 ? @string/step_1 : @string/step_2
                        stepText = isStepOne ? subtitleText.getResources().getString(uk.co.mirashowers.R.string.step_1) : subtitleText.getResources().getString(uk.co.mirashowers.R.string.step_2);
                }

                if ((dirtyFlags & 0x68L) != 0) {

                        // read stepViewModel.description
                        ObservableField<java.lang.String> stepViewModelDescription = stepViewModel != null ? stepViewModel.getDescText() : null;
                        updateRegistration(3, stepViewModelDescription);
                        // read stepViewModel.description.get()
                        descriptionText = stepViewModelDescription != null ? stepViewModelDescription.get() : null;
                }
        }
        if ((dirtyFlags & 0x68L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, descriptionText);
        }
        if ((dirtyFlags & 0x64L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, stepText);
        }
        if ((dirtyFlags & 0x61L) != 0) {
                this.icon.setImageResource(stepImageRes);
        }
        if ((dirtyFlags & 0x50L) != 0) {
                this.toolbar.setViewState(toolbarViewModelStepState);
        }
        // Runs the toolbar's own pending bindings after setViewState has given it the current
        // state.
        executeBindingsOn(toolbar);
    }
}
