/*
 * Binds a change-password layout to a ChangePasswordViewModel. It watches five Boolean observable
 * fields on the model and pushes their values into a progress bar's visibility, a button's enabled
 * state and the error-enabled state of three text input layouts. Each setter or observed change
 * ORs a bit into mDirtyFlags and requests a rebind. executeBindings then takes and clears those
 * bits, and re-reads and applies only the fields whose bits are set. The included toolbar binding
 * is invalidated, checked and executed alongside this one, and a button click comes back through a
 * ClickListener to onClick, which calls the model.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Gets its view fields and the mLoginModel slot from LoginBinding, and implements ClickHandler so
 * that the ClickListener built in the constructor can call back into onClick.
 */
public class ChangePasswordBinding extends LoginBinding implements listener.ClickListener.ClickHandler {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 11 to match the array that mapBindings fills. The include entry puts the toolbar
        // layout found inside root slot 0 into slot 6, which the constructor casts to
        // ToolbarTitleBinding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(
            0,
            new String[] {"toolbar"},
            new int[] {6},
            new int[] {uk.co.mirashowers.R.layout.toolbar});
        // The title text and the three password edit texts are found by resource id rather than by
        // binding tag, and go into slots 7 to 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.txt_title, 7);
        sViewsWithIds.put(uk.co.mirashowers.R.id.et_old_password, 8);
        sViewsWithIds.put(uk.co.mirashowers.R.id.et_password, 9);
        sViewsWithIds.put(uk.co.mirashowers.R.id.et_confirm_password, 10);
    }
    // listeners
    private listener.ClickListener mCallback18;

    public ChangePasswordBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree once and returns an 11-slot array indexed by the
        // slots given in sIncludes, sViewsWithIds and the layout's binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ChangePasswordBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the count of local observable ids, 0 to 5, shared by updateRegistration and
        // onFieldChange. Each cast must match the view type in that slot, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 6
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (app.databinding.ToolbarTitleBinding) bindings[6]
            , (android.widget.ProgressBar) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        // Clears the binding tags that mapBindings used to locate these views. The id-found views
        // and the included header are not touched here.
        this.loginButton.setTag(null);
        this.loginRoot.setTag(null);
        // Links the included toolbar binding to this one, so that its rebind requests are handled
        // as part of this binding's rebinds.
        setContainedBinding(this.loginHeader);
        this.loginProgress.setTag(null);
        this.passwordLayout.setTag(null);
        this.codeLayout.setTag(null);
        this.emailLayout.setTag(null);
        // Tags the root with this binding so that it can be looked up again from the view.
        setRootTag(root);
        // listeners
        mCallback18 = new listener.ClickListener(this, 1);
        // Runs after the callback is created, so the first binding pass, which sees flag 0x80,
        // attaches a non-null listener to the button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x80 alone is enough: every read and apply mask
                // in executeBindings contains 0x80, so every field is re-read and the click
                // listener is set again.
                mDirtyFlags = 0x80L;
        }
        loginHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while either this binding or the included header has unapplied changes. The
        // lock covers only this binding's own flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (loginHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only variable id 12 is accepted, and its value must be a ChangePasswordViewModel or
            // the cast throws. Any other id leaves the state as it is and returns false.
            if (12 == variableId) {
                setLoginModel((app.viewmodel2.ChangePasswordViewModel) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginModel(@Nullable app.viewmodel2.ChangePasswordViewModel LoginModel) {
        // Flag 0x40 is part of every model read mask, so replacing the model re-reads all five
        // fields. With a null model, the next pass re-registers null for each id and binds false
        // or GONE everywhere.
        this.mLoginModel = LoginModel;
        synchronized(this) {
                mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change callback by the local id it was registered under in updateRegistration.
        // Returning true tells the library that a rebind is needed, and each cast relies on the id
        // being registered only with the type named here.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginModelVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeLoginModelErrorOld((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeLoginModelErrorNew((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeLoginModelEnabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeIncludedToolbar((app.databinding.ToolbarTitleBinding) object, fieldId);
            case 5 :
                return onChangeLoginModelErrorConfirm((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginModelVisible(androidx.databinding.ObservableField<java.lang.Boolean> ModelObj, int fieldId) {
        // Field id 0 is the id an ObservableField reports when its own value changes. Any other id
        // is ignored and no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginModelErrorOld(androidx.databinding.ObservableField<java.lang.Boolean> ModelObj, int fieldId) {
        // Same rule for local id 1. Flag 0x2 drives the error state of passwordLayout.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginModelErrorNew(androidx.databinding.ObservableField<java.lang.Boolean> ModelObj, int fieldId) {
        // Local id 2, flag 0x4, which drives codeLayout.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginModelEnabled(androidx.databinding.ObservableField<java.lang.Boolean> ModelObj, int fieldId) {
        // Local id 3, flag 0x8, which drives the button's enabled state.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludedToolbar(app.databinding.ToolbarTitleBinding IncludedToolbar, int fieldId) {
        // Flag 0x10 appears in none of the masks below, so a header-only change updates none of
        // this binding's views. Only executeBindingsOn runs the header.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginModelErrorConfirm(androidx.databinding.ObservableField<java.lang.Boolean> ModelObj, int fieldId) {
        // Local id 5, flag 0x20, which drives emailLayout.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock. A change that arrives while the views are
        // being updated then sets a fresh bit for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int loginModelVisibleViewGONEViewVISIBLE = 0;
        boolean loginModelErrorOldErrorEnabled = false;
        boolean loginModelErrorNewErrorEnabled = false;
        boolean loginModelEnabled = false;
        app.viewmodel2.ChangePasswordViewModel loginModel = mLoginModel;
        java.lang.Boolean loginModelVisibleGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> loginModelErrorOld = null;
        java.lang.Boolean loginModelErrorOldGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> loginModelVisible = null;
        java.lang.Boolean loginModelErrorConfirmGet = null;
        boolean loginModelErrorConfirmErrorEnabled = false;
        androidx.databinding.ObservableField<java.lang.Boolean> loginModelErrorNew = null;
        androidx.databinding.ObservableField<java.lang.Boolean> loginModelEnabled1 = null;
        java.lang.Boolean loginModelErrorNewGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> loginModelErrorConfirm = null;
        java.lang.Boolean loginModelEnabledGet = null;

        // 0xef is every flag except the header's 0x10, so a header-only change skips all of the
        // model reads.
        if ((dirtyFlags & 0xefL) != 0) {


            // 0xc1 combines full invalidate 0x80, model replaced 0x40 and this field's 0x1. For
            // example, after setLoginModel the flags are 0x40, and every block from here on runs
            // because each mask contains 0x40.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (loginModel != null) {
                        // read loginModel.visible
                        loginModelVisible = loginModel.getSaveEnabled();
                    }
                    // Registers the field that is current now, or null when there is no model. The
                    // change listener for id 0 therefore always follows whichever field is in use.
                    updateRegistration(0, loginModelVisible);


                    // safeUnbox turns a null field or null value into false, so the progress bar
                    // is GONE unless this field, read through getSaveEnabled, holds true.
                    if (loginModelVisible != null) {
                        // read loginModel.visible.get()
                        loginModelVisibleGet = loginModelVisible.get();
                    }


                    // read safeUnbox(loginModel.visible.get())
                    loginModelVisibleViewGONEViewVISIBLE = safeUnbox(loginModelVisibleGet) ? View.VISIBLE : View.GONE;
                if((dirtyFlags & 0xc1L) != 0) {
                    if(safeUnbox(loginModelVisibleGet)) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
            // Reads getConfirmVisible under local id 1. The unboxed value sets passwordLayout's
            // error-enabled state below.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (loginModel != null) {
                        // read loginModel.errorOld
                        loginModelErrorOld = loginModel.getConfirmVisible();
                    }
                    updateRegistration(1, loginModelErrorOld);


                    if (loginModelErrorOld != null) {
                        // read loginModel.errorOld.get()
                        loginModelErrorOldGet = loginModelErrorOld.get();
                    }


                    // read safeUnbox(loginModel.errorOld.get())
                    loginModelErrorOldErrorEnabled = safeUnbox(loginModelErrorOldGet);
            }
            // Reads getOldPasswordVisible under local id 2. The value sets codeLayout's
            // error-enabled state.
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (loginModel != null) {
                        // read loginModel.errorNew
                        loginModelErrorNew = loginModel.getOldPasswordVisible();
                    }
                    updateRegistration(2, loginModelErrorNew);


                    if (loginModelErrorNew != null) {
                        // read loginModel.errorNew.get()
                        loginModelErrorNewGet = loginModelErrorNew.get();
                    }


                    // read safeUnbox(loginModel.errorNew.get())
                    loginModelErrorNewErrorEnabled = safeUnbox(loginModelErrorNewGet);
            }
            // Reads getPasswordVisible under local id 3. A null model, field or value leaves the
            // button disabled.
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (loginModel != null) {
                        // read loginModel.enabled
                        loginModelEnabled1 = loginModel.getPasswordVisible();
                    }
                    updateRegistration(3, loginModelEnabled1);


                    if (loginModelEnabled1 != null) {
                        // read loginModel.enabled.get()
                        loginModelEnabledGet = loginModelEnabled1.get();
                    }


                    // read safeUnbox(loginModel.enabled.get())
                    loginModelEnabled = safeUnbox(loginModelEnabledGet);
            }
            // 0xe0 combines 0x80, 0x40 and this field's 0x20. getNewPasswordVisible under local id
            // 5 sets emailLayout's error-enabled state.
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (loginModel != null) {
                        // read loginModel.errorConfirm
                        loginModelErrorConfirm = loginModel.getNewPasswordVisible();
                    }
                    updateRegistration(5, loginModelErrorConfirm);


                    if (loginModelErrorConfirm != null) {
                        // read loginModel.errorConfirm.get()
                        loginModelErrorConfirmGet = loginModelErrorConfirm.get();
                    }


                    // read safeUnbox(loginModel.errorConfirm.get())
                    loginModelErrorConfirmErrorEnabled = safeUnbox(loginModelErrorConfirmGet);
            }
        }
        // Each apply mask equals its read mask above, so a view is set only in a pass where its
        // local value was actually computed. For example, a lone 0x20 change reaches only
        // emailLayout.
        if ((dirtyFlags & 0xc8L) != 0) {

            this.loginButton.setEnabled(loginModelEnabled);
        }
        // The listener is attached only on a full invalidate, not when the model changes, because
        // onClick reads the current model at click time.
        if ((dirtyFlags & 0x80L) != 0) {

            this.loginButton.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.loginProgress.setVisibility(loginModelVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.passwordLayout.setErrorEnabled(loginModelErrorOldErrorEnabled);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            this.codeLayout.setErrorEnabled(loginModelErrorNewErrorEnabled);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            this.emailLayout.setErrorEnabled(loginModelErrorConfirmErrorEnabled);
        }
        // Runs the included toolbar's pending bindings in the same pass, after this binding's own
        // views have been set.
        executeBindingsOn(loginHeader);
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // loginModel
        app.viewmodel2.ChangePasswordViewModel loginModel = mLoginModel;
        // loginModel != null
        boolean loginModelJavaLangObjectNull = false;



        // The model is read into a local once, so a setLoginModel from another thread cannot null
        // it between the check and the call. sourceId is not checked, since this binding has only
        // one callback.
        loginModelJavaLangObjectNull = (loginModel) != (null);
        // A click while no model is bound does nothing.
        if (loginModelJavaLangObjectNull) {




            loginModel.showChangePasswordEvent();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginModel.visible
        flag 1 (0x2L): loginModel.errorOld
        flag 2 (0x4L): loginModel.errorNew
        flag 3 (0x8L): loginModel.enabled
        flag 4 (0x10L): loginHeader
        flag 5 (0x20L): loginModel.errorConfirm
        flag 6 (0x40L): loginModel
        flag 7 (0x80L): null
        flag 8 (0x100L): loginModel.visible.get() ? View.VISIBLE : View.GONE
        flag 9 (0x200L): loginModel.visible.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
