/*
 * Binds the forgot-password layout and hands its mapped views, including an included toolbar
 * binding, to the base class. It also wires the submit button to ForgotPasswordViewModel.
 * mapBindings fills nine slots from the include and id tables. The constructor casts each slot to
 * its base parameter, registers the toolbar binding as contained, and invalidates. Bit 0x2 means
 * rebind all and is the only bit executeBindings tests, while bit 0x1 records a new view model.
 * Clicks arrive at onClick with id 1, which reads formState at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.ForgotPasswordViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the forgot password screen: the submit button asks the view model to send the reset code.
 */
public class ActivityForgotPasswordBinding extends ActivityForgotPasswordBindingBase implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The root at index 0 includes the toolbar layout, and its binding lands in slot 4. That
        // is why 4 is missing from the id table below.
        sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {4}, new int[] {R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.submit_button, 1);
        sViewsWithIds.put(R.id.form_container, 2);
        sViewsWithIds.put(R.id.et_email, 3);
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.input_layout, 6);
        sViewsWithIds.put(R.id.title_text, 7);
        sViewsWithIds.put(R.id.message_text, 8);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public ActivityForgotPasswordBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots: 0 is the root, 4 is the toolbar binding, and the rest are the views in the
        // id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityForgotPasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (MaterialButton) bindings[1], (ConstraintLayout) bindings[2], (TextInputEditText) bindings[3], (ToolbarTitleBinding) bindings[4], (ProgressBar) bindings[5], (TextInputLayout) bindings[6], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[8]);
        // This makes this binding the container of the included toolbar binding. invalidateAll,
        // hasPendingBindings and executeBindings also reach the toolbar directly.
        setContainedBinding(this.searchBar);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Callback id 1 is the one case onClick handles. The listener is only attached in
        // executeBindings.
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // A full invalidation also covers the included toolbar, so its views rebind in the same
        // pass.
        searchBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar binding counts as pending here, even when this binding's own
        // flags are clear.
        if (searchBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 12 is the id for formState. Any other id returns false, meaning not set.
        if (12 == variableId) {
            setFormState((ForgotPasswordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFormState(ForgotPasswordViewModel formState) {
        this.formState = formState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // The id 12 matches the one setVariable accepts.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ForgotPasswordViewModel v_formState = this.formState;
        // Only bit 0x2 reattaches the listener. Setting a view model raises just 0x1, which needs
        // no rebinding because onClick reads formState when the click happens.
        if ((dirtyFlags & 0x2L) != 0) {
            this.submitButton.setOnClickListener(mCallback1);
        }
        // The toolbar binding's pending work runs inside this pass.
        executeBindingsOn(this.searchBar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                ForgotPasswordViewModel model = this.formState;
                // A click before setFormState, or after it was given null, does nothing.
                if (model != null) {
                    model.postForgotPassword();
                }
                break;
            }
        }
    }
}
