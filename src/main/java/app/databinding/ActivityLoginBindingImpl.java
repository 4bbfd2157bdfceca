/*
 * Connects the login layout's views to a LoginViewModel held in the loginViewModel field. The
 * constructor maps the views and creates three ClickListener callbacks with ids 1 to 3. It then
 * calls invalidateAll, which sets the full-rebind bit and requests a rebind, so executeBindings
 * attaches the callbacks to submitButton, titleText and forgotText. Clicks come back through
 * onClick, which reads loginViewModel when the click happens, so a view model set after the
 * listeners are attached is still used. Every read and write of mDirtyFlags is done while
 * synchronized on the binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import listener.ClickListener;
import app.viewmodel2.LoginViewModel;

/**
 * Binds the login layout. Three clickable views forward to LoginViewModel through onClick;
 * nothing else here depends on data.
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 4 to 9 of the array that mapBindings fills; slots 0 to 3 hold the
     * root and the three views the constructor clears tags on.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.img_logo, 4);
        sViewsWithIds.put(uk.co.mirashowers.R.id.txt_input_email, 5);
        sViewsWithIds.put(uk.co.mirashowers.R.id.et_email, 6);
        sViewsWithIds.put(uk.co.mirashowers.R.id.txt_input_password, 7);
        sViewsWithIds.put(uk.co.mirashowers.R.id.et_password, 8);
        sViewsWithIds.put(uk.co.mirashowers.R.id.loading, 9);
    }

    public ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 10 sizes the bindings array for slots 0 to 9, one past the highest index in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10,
                sIncludes, sViewsWithIds));
    }

    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable slots; nothing is registered for change callbacks,
        // which matches onFieldChange returning false for every input.
        super(bindingComponent, root, 0, (com.google.android.material.button.MaterialButton) bindings[1], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (com.google.android.material.textfield.TextInputEditText) bindings[6], (com.google.android.material.textfield.TextInputEditText) bindings[8], (androidx.appcompat.widget.AppCompatImageView) bindings[4], (android.widget.ProgressBar) bindings[9], (androidx.appcompat.widget.AppCompatTextView) bindings[2], (com.google.android.material.textfield.TextInputLayout) bindings[5], (com.google.android.material.textfield.TextInputLayout) bindings[7], (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
        // mapBindings finds these views through their layout tags; the tags are cleared once the
        // views are captured.
        this.submitButton.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.forgotText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        mCallback1 = new ClickListener(this, 1);
        // Replaces the all-ones initial flags with only bit 0x2, so the first executeBindings
        // attaches the listeners.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 12 is accepted; any other id changes nothing and returns false.
        if (12 == variableId) {
            setLoginViewModel((LoginViewModel) variable);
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
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebuild everything; bit 0x1 marks a newly set view model.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int callbackId, android.view.View view) {
        switch(callbackId) {
            case    2: {
                LoginViewModel vm = loginViewModel;

                // With no view model set, the click does nothing instead of throwing.
                boolean variableSet = (vm != null);
                if (variableSet) {
                    { vm.openForgotPassword(); }
                }
                break;
            }
            case    3: {
                LoginViewModel vm = loginViewModel;

                boolean variableSet = (vm != null);
                if (variableSet) {
                    { vm.openSignUp(); }
                }
                break;
            }
            case    1: {
                LoginViewModel vm = loginViewModel;

                boolean variableSet = (vm != null);
                if (variableSet) {
                    { vm.openLogin(); }
                }
                break;
            }
        }
    }

    @Override
    public void setLoginViewModel(LoginViewModel loginViewModel) {
        this.loginViewModel = loginViewModel;
        synchronized(this) {
            // executeBindings never tests bit 0x1, so setting a view model does not reattach
            // listeners; the existing callbacks use the new value on the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long localDirtyFlags = 0L;
        synchronized(this) {
            localDirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only a full rebind attaches listeners. The callback id decides the action in onClick: 1
        // calls openLogin, 2 openForgotPassword and 3 openSignUp.
        if ((localDirtyFlags & 0x2L) != 0) {
            this.submitButton.setOnClickListener(mCallback1);
            this.titleText.setOnClickListener(mCallback2);
            this.forgotText.setOnClickListener(mCallback3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
}
