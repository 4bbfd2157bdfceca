/*
 * Builds the splash binding from an inflated root. mapBindings fills two slots: slot 0 is the root
 * ConstraintLayout and slot 1 is the view with id splash_logo. No variables or observed fields
 * exist, so only one dirty bit is tracked, under a lock on this. invalidateAll sets the bit and
 * requests a rebind, hasPendingBindings reports it, and executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;

public class SplashVideoBindingImpl extends SplashVideoBinding {
  /**
   * Null because nothing is included into this layout.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Sends splash_logo to slot 1, which the constructor casts to VideoView.
    sViewsWithIds.put(R.id.splash_logo, 1);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public SplashVideoBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the root and the one mapped view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private SplashVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Throws ClassCastException at construction if the view with that id is not a VideoView.
    super(bindingComponent, root, 0
        , (android.widget.VideoView) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Lets the binding be looked up from its root view.
    setRootTag(root);
    // Runs after the all-ones initializer, so the flags end at 0x1 with the first bind pending.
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
    // False in every case, since no fields are observed.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No views are bound, so a bind only resets the flags.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
