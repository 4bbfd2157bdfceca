/*
 * Concrete binding for the sign-up form. The public constructor has mapBindings resolve the root,
 * the three bound widgets and nine ID-listed views into a thirteen-slot array, which the private
 * constructor unpacks before creating two click listeners. Clicks return through onClick with the
 * listener's source id. The terms box is bound both ways: executeBindings pushes accountEnabled
 * into it, and checkedListener writes user changes back. A long dirtyFlags mask records pending
 * work, with bit 1 for a new view model and bit 2 for listener wiring, which invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import app.viewmodel2.SignUpViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class SignUpFormBindingImpl extends SignUpFormBinding implements ClickListener.ClickHandler {

  private static final IncludedLayouts includes = null;

  /**
   * Holds slots 4 to 12 for the views found by ID. Slots 0 to 3 (root, check box, sign-up button
   * and login text) are not listed here, and the size 13 passed to mapBindings covers all of them.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.img_logo, 4);
    sViewsWithIds.put(R.id.txt_input_email, 5);
    sViewsWithIds.put(R.id.et_email, 6);
    sViewsWithIds.put(R.id.txt_input_preferred_name, 7);
    sViewsWithIds.put(R.id.et_preferred_name, 8);
    sViewsWithIds.put(R.id.txt_input_password, 9);
    sViewsWithIds.put(R.id.et_password, 10);
    sViewsWithIds.put(R.id.term_privacy, 11);
    sViewsWithIds.put(R.id.divider, 12);
  }

  private final ConstraintLayout rootLayout;

  private final View.OnClickListener signUpClickListener;

  private final View.OnClickListener loginClickListener;

  // Writes the check box state back to the view model
  private InverseBindingListener checkedListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Copies the box's current state to the model only when a model is set; with no model the
      // change is dropped instead of throwing.
      boolean checkedBool = termsCheckBox.isChecked();
      SignUpViewModel localViewModel = viewModel;
      boolean localViewModelAccountEnabledGetValue = (localViewModel != null ? true : false);
      if (localViewModelAccountEnabledGetValue) {
        localViewModel.setAccountEnabled(checkedBool);
      }
    }
  };

  /**
   * Starts at -1 so hasPendingBindings is true before the constructor's invalidateAll narrows the
   * mask to 2.
   */
  private long dirtyFlags = -1L;

  public SignUpFormBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, sViewsWithIds));
  }

  private SignUpFormBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (com.google.android.material.button.MaterialButton) bindings[2], (android.widget.CheckBox) bindings[1], (android.view.View) bindings[12], (com.google.android.material.textfield.TextInputEditText) bindings[6], (com.google.android.material.textfield.TextInputEditText) bindings[10], (com.google.android.material.textfield.TextInputEditText) bindings[8], (androidx.appcompat.widget.AppCompatImageView) bindings[4], (android.widget.TextView) bindings[11], (com.google.android.material.textfield.TextInputLayout) bindings[5], (com.google.android.material.textfield.TextInputLayout) bindings[9], (com.google.android.material.textfield.TextInputLayout) bindings[7], (androidx.appcompat.widget.AppCompatTextView) bindings[3]);
    this.signUpButton.setTag(null);
    this.termsCheckBox.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.loginText.setTag(null);
    setRootTag(root);
    // Source ids 1 and 2 are the values onClick switches on, so they must stay in step with its
    // case labels.
    signUpClickListener = new ClickListener(this, 1);
    loginClickListener = new ClickListener(this, 2);
    invalidateAll();
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is accepted, the same id setViewModel passes to notifyPropertyChanged. Any
        // other id returns false to signal that this layout has no such variable.
        if (12 == variableId) {
            setViewModel((SignUpViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    // Case 1 comes from the sign-up button and case 2 from the login text. Each does nothing while
    // no view model is set, and any other id is ignored.
    switch(sourceId) {
      case 1: {
        SignUpViewModel viewModelBooleanVariable = this.viewModel;
        final boolean viewModelBooleanVariableJavaLangObjectNull = (viewModelBooleanVariable == null) ? false : true;
        if (viewModelBooleanVariableJavaLangObjectNull) {
          viewModelBooleanVariable.emitSignUpNavigation();
        }
        break;
      }
      case 2: {
        SignUpViewModel viewModelBooleanVariable = this.viewModel;
        final boolean viewModelBooleanVariableJavaLangObjectNull = (viewModelBooleanVariable == null) ? false : true;
        if (viewModelBooleanVariableJavaLangObjectNull) {
          viewModelBooleanVariable.emitLoginNavigation();
        }
        break;
      }
    }
  }

  @Override
  public void setViewModel(SignUpViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Snapshots and clears the mask under the lock, so bits set by a concurrent setViewModel
    // trigger a later pass instead of being lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    boolean viewModelAccountEnabled = false;
    SignUpViewModel viewModel = this.viewModel;

    // When only setViewModel has run, the mask is 1: 1 & 3 is non-zero, so accountEnabled is read,
    // but 1 & 2 is zero, so the listeners are left alone. On the first pass the mask is 2, so the
    // listeners are wired and, with no model yet, the box is set to false.
    if ((dirtyFlags & 3L) != 0) {
      if (viewModel != null) {
        // read viewModel.accountEnabled
        viewModelAccountEnabled = viewModel.getAccountEnabled();
      }
    }
    if ((dirtyFlags & 2L) != 0) {
      this.signUpButton.setOnClickListener(signUpClickListener);
      // Passing a null change listener together with checkedListener means user toggles reach the
      // model only through the inverse binding.
      CompoundButtonBindingAdapter.setListeners(this.termsCheckBox, (CompoundButton.OnCheckedChangeListener)null, checkedListener);
      this.loginText.setOnClickListener(loginClickListener);
    }
    if ((dirtyFlags & 3L) != 0) {
      CompoundButtonBindingAdapter.setChecked(this.termsCheckBox, viewModelAccountEnabled);
    }
  }
}
