/*
 * Holds a confirm dialog's title, close image, message and two buttons, all found by view id. It
 * binds no expressions, so each binding pass only clears the dirty flags. The public constructor
 * has mapBindings fill a six-slot array whose slot 0 is the root layout. The private constructor
 * casts the slots into the superclass fields, clears the root's tag, stores this binding on the
 * root and schedules the first pass.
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

public class ConfirmDialogBinding extends MaterialButtonsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes =
      null;

  /**
   * Maps each view id to its slot in the array mapBindings fills. The slot numbers must match the
   * casts in the private constructor, where btn_no (slot 5) is passed first and btn_yes (slot 4)
   * second.
   */
  private static final SparseIntArray sViewsWithIds =
      new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.txt_title, 1);
    sViewsWithIds.put(R.id.img_close, 2);
    sViewsWithIds.put(R.id.txt_message, 3);
    sViewsWithIds.put(R.id.btn_yes, 4);
    sViewsWithIds.put(R.id.btn_no, 5);
  }

  /**
   * Starts at -1, with every bit set, so hasPendingBindings reports true even before invalidateAll
   * runs.
   */
  private long mDirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  public ConfirmDialogBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ConfirmDialogBinding(@Nullable DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[5]
        , (com.google.android.material.button.MaterialButton) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
