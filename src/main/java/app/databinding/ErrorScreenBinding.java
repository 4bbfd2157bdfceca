/*
 * Holds an error screen's icon, description and two buttons, all found by view id. It binds no
 * expressions, so each binding pass only clears the dirty flags. The public constructor has
 * mapBindings fill a five-slot array whose slot 0 is the root layout. The private constructor
 * casts the slots into the superclass fields and schedules the first pass with invalidateAll.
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

public class ErrorScreenBinding extends DialogButtonsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes =
      null;

  /**
   * Slots here must line up with the casts below: slot 2 (error_desc) is passed first, then slot 4
   * (error_go_back), slot 1 (error_icon) and slot 3 (error_take_me_there).
   */
  private static final SparseIntArray sViewsWithIds =
      new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.error_icon, 1);
    sViewsWithIds.put(R.id.error_desc, 2);
    sViewsWithIds.put(R.id.error_take_me_there, 3);
    sViewsWithIds.put(R.id.error_go_back, 4);
  }

  private long mDirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  public ErrorScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ErrorScreenBinding(@Nullable DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.Button) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.Button) bindings[3]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on the root view, where it can
    // be looked up later.
    this.rootLayout.setTag(null);
    setRootTag(root);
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
            mDirtyFlags = 1L;
    }
    requestRebind();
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
}
