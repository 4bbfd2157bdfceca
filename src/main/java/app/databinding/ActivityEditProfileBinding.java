package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.account.UserProfile;
import app.viewmodel2.EditProfileViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the edit profile screen: the save button follows the view model and asks it to save.
 */
public class ActivityEditProfileBinding extends LoginFormBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {5}, new int[] {R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.submit_button, 1);
        sViewsWithIds.put(R.id.form_layout, 2);
        sViewsWithIds.put(R.id.email_input, 3);
        sViewsWithIds.put(R.id.username_input, 4);
        sViewsWithIds.put(R.id.progress_bar, 6);
        sViewsWithIds.put(R.id.password_layout, 7);
        sViewsWithIds.put(R.id.username_layout, 8);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public ActivityEditProfileBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityEditProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6, (MaterialButton) bindings[1], (ConstraintLayout) bindings[2], (TextInputEditText) bindings[3], (TextInputEditText) bindings[4], (ToolbarTitleBinding) bindings[5], (ProgressBar) bindings[6], (TextInputLayout) bindings[7], (TextInputLayout) bindings[8]);
        setContainedBinding(this.toolbarLayout);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setProfile((UserProfile) variable);
        } else if (13 == variableId) {
            setViewModel((EditProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProfile(UserProfile profile) {
        this.mProfile = profile;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setViewModel(EditProfileViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        switch (localFieldId) {
            case 1:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 2:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 3:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case 4:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            case 5:
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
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
        UserProfile v_mProfile = this.mProfile;
        EditProfileViewModel v_mViewModel = this.mViewModel;
        if ((dirtyFlags & 0x26L) != 0) {
            androidx.databinding.ObservableField<Boolean> observable = v_mViewModel != null ? v_mViewModel.getSaveEnabled() : null;
            updateRegistration(1, observable);
            Boolean value = observable != null ? observable.get() : null;
            this.submitButton.setEnabled(safeUnbox(value));
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mViewModel != null ? v_mViewModel.getSaveButtonText() : null;
            updateRegistration(2, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.submitButton, value);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            androidx.databinding.ObservableField<Boolean> observable = v_mViewModel != null ? v_mViewModel.getProgressVisible() : null;
            updateRegistration(3, observable);
            Boolean value = observable != null ? observable.get() : null;
            this.progressBar.setVisibility(safeUnbox(value) ? View.VISIBLE : View.GONE);
        }
        // A field's error shows while the view model flags it, and goes once the field is put right.
        if ((dirtyFlags & 0x62L) != 0) {
            androidx.databinding.ObservableField<Boolean> observable = v_mViewModel != null ? v_mViewModel.getNameErrorVisible() : null;
            updateRegistration(4, observable);
            this.usernameLayout.setErrorEnabled(safeUnbox(observable != null ? observable.get() : null));
        }
        if ((dirtyFlags & 0xa2L) != 0) {
            androidx.databinding.ObservableField<Boolean> observable = v_mViewModel != null ? v_mViewModel.getEmailErrorVisible() : null;
            updateRegistration(5, observable);
            this.passwordLayout.setErrorEnabled(safeUnbox(observable != null ? observable.get() : null));
        }
        if ((dirtyFlags & 0x21L) != 0 && v_mProfile != null) {
            // The loaded profile fills the form: the name field holds the display name and the
            // email field the address, which the screen compares the typed values against.
            // The email first: the name field's watcher checks both fields, and an empty email would read as invalid.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailInput, v_mProfile.getEmailId());
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usernameInput, v_mProfile.getDisplayName());
        }
        if ((dirtyFlags & 0x20L) != 0) {
            this.submitButton.setOnClickListener(mCallback1);
        }
        executeBindingsOn(this.toolbarLayout);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                EditProfileViewModel model = this.mViewModel;
                if (model != null) {
                    model.emitSaveEvent();
                }
                break;
            }
        }
    }
}
