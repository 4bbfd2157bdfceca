/*
 * Connects a verification form screen to a VerificationViewModel: six text input boxes, a save
 * button, a title text, a progress bar and an included toolbar held as headerInclude. setFormModel
 * stores the model, sets its dirty bit and requests a rebind. The model's two observables are
 * registered as local fields 1 and 2, and their changes set matching bits through onFieldChange.
 * executeBindings takes a snapshot of the flags and clears them under the lock, then recomputes
 * only the values whose masks meet the snapshot. Clicks on the save button and the title text go
 * through onClick to the model's submit and resend actions.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.viewmodel2.VerificationViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binds the verification form screen to a VerificationViewModel. Dirty bits: 0x1 headerInclude changed,
 * 0x2 submitEnabled changed, 0x4 resendText changed, 0x8 model replaced, 0x10 full rebind.
 */
public class FormScreenBinding extends FormInputBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Built once with source id 1, which onClick maps to formModel.onSubmitCode; attached to
     * saveButton only on a full rebind.
     */
    @Nullable
    private final View.OnClickListener mSubmitClickListener;
    /**
     * Built once with source id 2, which onClick maps to formModel.onResendClick; attached to
     * titleText only on a full rebind.
     */
    @Nullable
    private final View.OnClickListener mResendClickListener;
    /**
     * Guarded by this object's lock; starts at -1 (every bit) in the constructor until
     * invalidateAll narrows it to 0x10.
     */
    private long mDirtyFlags;

    static {
        // The slot count of 19 must equal the count passed to mapBindings. The headerInclude layout
        // included inside slot 0 lands in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(0, new String[]{"toolbar"},
                new int[]{3}, new int[]{R.layout.toolbar});
        // Slots 0 to 2 (formLayout, saveButton, titleText) are absent from this map; the
        // constructor clears their tags after mapping, while the views listed here are located by
        // id alone.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_title, 4);
        sViewsWithIds.put(R.id.txt_sub_title, 5);
        sViewsWithIds.put(R.id.txt_input_box1, 6);
        sViewsWithIds.put(R.id.et_box1, 7);
        sViewsWithIds.put(R.id.txt_input_box2, 8);
        sViewsWithIds.put(R.id.et_box2, 9);
        sViewsWithIds.put(R.id.txt_input_box3, 10);
        sViewsWithIds.put(R.id.et_box3, 11);
        sViewsWithIds.put(R.id.txt_input_box4, 12);
        sViewsWithIds.put(R.id.et_box4, 13);
        sViewsWithIds.put(R.id.txt_input_box5, 14);
        sViewsWithIds.put(R.id.et_box5, 15);
        sViewsWithIds.put(R.id.txt_input_box6, 16);
        sViewsWithIds.put(R.id.et_box6, 17);
        sViewsWithIds.put(R.id.loading, 18);
    }

    public FormScreenBinding(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private FormScreenBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The 3 is the count of observed local fields: headerInclude as 0, submitEnabled as 1 and
        // resendText as 2, matching the cases of onFieldChange.
        super(bindingComponent, root, 3
                , (com.google.android.material.button.MaterialButton) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (com.google.android.material.textfield.TextInputEditText) bindings[7]
                , (com.google.android.material.textfield.TextInputEditText) bindings[9]
                , (com.google.android.material.textfield.TextInputEditText) bindings[11]
                , (com.google.android.material.textfield.TextInputEditText) bindings[13]
                , (com.google.android.material.textfield.TextInputEditText) bindings[15]
                , (com.google.android.material.textfield.TextInputEditText) bindings[17]
                , (ToolbarTitleBinding) bindings[3]
                , (android.widget.ProgressBar) bindings[18]
                , (com.google.android.material.textfield.TextInputLayout) bindings[6]
                , (com.google.android.material.textfield.TextInputLayout) bindings[8]
                , (com.google.android.material.textfield.TextInputLayout) bindings[10]
                , (com.google.android.material.textfield.TextInputLayout) bindings[12]
                , (com.google.android.material.textfield.TextInputLayout) bindings[14]
                , (com.google.android.material.textfield.TextInputLayout) bindings[16]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
        mDirtyFlags = -1L;
        // Removes the tags that were used to locate these views during mapBindings.
        this.saveButton.setTag(null);
        this.formLayout.setTag(null);
        // Registers headerInclude as a child binding of this one.
        setContainedBinding(this.headerInclude);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mResendClickListener = new ClickListener(this, 2);
        mSubmitClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone is enough, because every mask tested in executeBindings (0x1e, 0x1a,
                // 0x1c, 0x10) contains it, so the next pass recomputes everything.
                mDirtyFlags = 0x10L;
        }
        // The included headerInclude keeps its own dirty state, so it must be invalidated separately.
        headerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 12 is the formModel id, the same id setFormModel passes to notifyPropertyChanged; any
        // other id returns false to signal it was not handled.
        if (12 == variableId) {
            setFormModel((VerificationViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings also count as pending while the headerInclude binding still has work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot used with updateRegistration or the constructor: 0
        // headerInclude, 1 submitEnabled, 2 resendText.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((ToolbarTitleBinding) object, fieldId);
            case 1 :
                return onChangeformModelSubmitEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeformModelResendText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarTitleBinding headerInclude, int fieldId) {
        // fieldId 0 stands for a change to the observable as a whole; any other fieldId is
        // reported as unhandled and leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class that this binding must rebind.
            return true;
        }
        return false;
    }
    private boolean onChangeformModelSubmitEnabled(androidx.databinding.ObservableBoolean formModelSubmitEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeformModelResendText(androidx.databinding.ObservableField<java.lang.String> formModelResendText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // sourceId is the id each ClickListener was built with in the constructor: 1 for submit, 2
        // for resend.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // formModel
                VerificationViewModel formModel = this.formModel;
                // formModel != null
                boolean formModelJavaLangObjectNull = false;



                formModelJavaLangObjectNull = (formModel) != (null);
                // A null model turns the click into a no-op.
                if (formModelJavaLangObjectNull) {
                    formModel.onSubmitCode();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // formModel
                VerificationViewModel formModel = this.formModel;
                // formModel != null
                boolean formModelJavaLangObjectNull = false;



                formModelJavaLangObjectNull = (formModel) != (null);
                if (formModelJavaLangObjectNull) {
                    formModel.onResendClick();
                }
                break;
            }
        }
    }
    @Override
    public void setFormModel(@Nullable VerificationViewModel FormModel) {
        this.formModel = FormModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that variable 12 changed; the model is already stored,
        // so a rebind reads the new value.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int titleTextColor = 0;
        java.lang.String formModelResendTextGet = null;
        // Copying and clearing in one locked step means a change arriving during this pass sets
        // fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // formModel
        VerificationViewModel formModel = this.formModel;

        // 0x1e = 0x2 | 0x4 | 0x8 | 0x10, the bits that affect model-derived values; a pass
        // triggered only by a headerInclude change (0x1) skips this block.
        if ((dirtyFlags & 0x1eL) != 0) {

            // 0x1a = 0x2 | 0x8 | 0x10: submitEnabled changed, model replaced, or full rebind.
            if ((dirtyFlags & 0x1aL) != 0) {
                androidx.databinding.ObservableBoolean formModelSubmitEnabled = null;
                boolean formModelSubmitEnabledGet = false;

                if (formModel != null) {
                    // read formModel.submitEnabled
                    formModelSubmitEnabled = formModel.getResendEnabled();
                }
                // Points local field 1 at the observable just read, or drops the registration when
                // it is null, so later changes come back through onFieldChange as bit 0x2.
                updateRegistration(1, formModelSubmitEnabled);

                if (formModelSubmitEnabled != null) {
                    // read formModel.submitEnabled.get()
                    formModelSubmitEnabledGet = formModelSubmitEnabled.get();
                }
                // Example: a flag of true picks selector_text_color_five_two; false, or a null
                // model or observable, picks warm_grey_two.
                if((dirtyFlags & 0x1aL) != 0) {
                    if(formModelSubmitEnabledGet) {
                            dirtyFlags |= 0x40L;
                    } else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // read formModel.submitEnabled.get() ? @color/selector_text_color_five_two : @color/warm_grey_two
                titleTextColor = androidx.databinding.ViewDataBinding.getColorFromResource(titleText, formModelSubmitEnabledGet ? R.color.selector_text_color_five_two : R.color.warm_grey_two);
            }

            // 0x1c = 0x4 | 0x8 | 0x10: resendText changed, model replaced, or full rebind.
            if ((dirtyFlags & 0x1cL) != 0) {
                androidx.databinding.ObservableField<java.lang.String> formModelResendText = null;

                if (formModel != null) {
                    // read formModel.resendText
                    formModelResendText = formModel.getResendText();
                }
                updateRegistration(2, formModelResendText);

                // With a null model or observable, formModelResendTextGet stays null, and that
                // null is what reaches setText below.
                if (formModelResendText != null) {
                    // read formModel.resendText.get()
                    formModelResendTextGet = formModelResendText.get();
                }
            }
        }
        // The listeners are final, so they are attached only on a full rebind rather than on every
        // pass.
        if ((dirtyFlags & 0x10L) != 0) {
            this.saveButton.setOnClickListener(mSubmitClickListener);
            this.titleText.setOnClickListener(mResendClickListener);
        }
        // titleText shows the resend text, so it is set under the same 0x1c mask that read that
        // text.
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, formModelResendTextGet);
        }
        // The color is applied under the same 0x1a mask that computed titleTextColor; outside that
        // mask, titleTextColor would still be 0.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.titleText.setTextColor(titleTextColor);
        }
        // Runs the headerInclude's own pending bindings in this same pass.
        executeBindingsOn(headerInclude);
    }
}
