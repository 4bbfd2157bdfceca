/*
 * Builds the OK-alert binding from an inflated root and keeps it in step with the library's rebind
 * cycle. mapBindings fills a three-slot array: slot 0 is the root ConstraintLayout, and slots 1
 * and 2 hold the title and button listed in sViewsWithIds. The layout has no variables and no
 * observed fields, so the only state is one dirty bit. invalidateAll sets that bit and schedules a
 * rebind, hasPendingBindings reports it, and executeBindings clears it without writing to any
 * view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;

public class AlertWithOkBindingImpl extends AlertWithOkBinding {
  /**
   * Null because this layout includes no other layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array; the slot numbers here must stay below the
   * count passed to mapBindings.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.alert_with_ok_title, 1);
    sViewsWithIds.put(R.id.alert_with_ok_button, 2);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public AlertWithOkBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 3 is the root in slot 0 plus the two mapped views; adding a mapped view needs both
    // a new put above and a larger count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private AlertWithOkBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts fail with ClassCastException at construction if the view behind a mapped id is not
    // a Button or TextView; 0 means no observed fields.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The root's tag is cleared once the views have been mapped.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The field initializer sets all ones before this body runs, so after invalidateAll the flags
    // hold exactly 0x1 until the first bind.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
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

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observed fields, so no field change can mark anything dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the bit is the whole bind, because nothing is bound to the views;
      // hasPendingBindings then returns false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
