/*
 * Binds an alert layout to BaseAlertBinding, and the binding holds no variables. mapBindings
 * places six views found by id into a seven-slot array, and slot 0 is taken as the root
 * ConstraintLayout. The private constructor hands the slots to the superclass, clears the root
 * view's tag, records the binding on the root and raises the dirty flag. setVariable,
 * onFieldChange and executeBindings have nothing to bind, so a rebind only resets mDirtyFlags to
 * zero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;

public class AlertErrorBinding extends BaseAlertBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewIdsToIndex = new SparseIntArray();

  static {
    sViewIdsToIndex.put(R.id.alert_error_title, 1);
    sViewIdsToIndex.put(R.id.alert_error_desc, 2);
    sViewIdsToIndex.put(R.id.alert_error_reason_one, 3);
    sViewIdsToIndex.put(R.id.alert_error_reason_two, 4);
    sViewIdsToIndex.put(R.id.alert_error_reason_three, 5);
    sViewIdsToIndex.put(R.id.alert_with_ok_button, 6);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public AlertErrorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewIdsToIndex));
  }

  private AlertErrorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    // Arguments follow the superclass's parameter order, not id order: slot 2 first, then 3, 5, 4
    // and 1. Five of them are TextViews, so a shuffled order still compiles but fills the wrong
    // views.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (android.widget.Button) bindings[6]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Returns true for any id and stores nothing, as this binding holds no variable fields.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
