/*
 * Binds a layout to ActivityPresetControlBinding: mapBindings collects a root ConstraintLayout and
 * one FrameLayout found by id into a two-slot array, and the private constructor casts these views
 * and passes them on. No view is driven from data. setManager only stores the view model, and
 * executeBindings only clears the dirty flags, so hasPendingBindings turns false after the first
 * pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.BR;
import uk.co.mirashowers.R;
import app.viewmodel2.ProductViewModel;

public class ActivityPresetControlBindingImpl extends ActivityPresetControlBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewIdsToIndex = new SparseIntArray();

  static {
    // The FrameLayout with this id lands at slot 1, which the constructor passes to the
    // superclass; slot 0 is read as the ConstraintLayout kept below.
    sViewIdsToIndex.put(R.id.fragment_container, 1);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public ActivityPresetControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 2 sizes the array to hold slot 0 and the one mapped id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewIdsToIndex));
  }

  private ActivityPresetControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[1]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // By now the field initializer has set mDirtyFlags to all ones; invalidateAll replaces that
    // with 0x2 and asks for a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
    if (BR.manager == variableId) {
      setManager((ProductViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setManager(@Nullable ProductViewModel Manager) {
    // Stores the model without setting a dirty bit or asking for a rebind; executeBindings never
    // reads mManager.
    this.mManager = Manager;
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
