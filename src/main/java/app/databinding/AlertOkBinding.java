/*
 * Binds an alert layout with a title, close image, message and OK button to BaseCloseBinding, with
 * no data variables. mapBindings fills a five-slot array from four ids plus the root
 * ConstraintLayout at slot 0. The constructor passes the four views up, records the binding on the
 * root and marks it dirty. Rebinding has nothing to apply, so executeBindings only zeroes
 * mDirtyFlags.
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

public class AlertOkBinding extends BaseCloseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewIdsToIndex = new SparseIntArray();

  static {
    sViewIdsToIndex.put(R.id.txt_title, 1);
    sViewIdsToIndex.put(R.id.img_close, 2);
    sViewIdsToIndex.put(R.id.txt_message, 3);
    sViewIdsToIndex.put(R.id.btn_ok, 4);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public AlertOkBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewIdsToIndex));
  }

  private AlertOkBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    // Slots go in the superclass's order, not id order: button 4, image 2, message 3, title 1.
    // Message and title are both TextViews, so swapping them would still compile.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value makes hasPendingBindings return true until executeBindings runs.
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
