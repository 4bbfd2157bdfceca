/*
 * Finds the layout's root and its one video view, which sits in slot 1 by id, and passes the video
 * view to SplashBinding. Nothing in the layout is bound to data, so the dirty flag only tracks
 * whether the initial pass has run: invalidateAll sets it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SplashBindingImpl extends SplashBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  // views
  private final ConstraintLayout rootLayout;

  static {
    ViewDataBinding.IncludedLayouts includes = null;
    SparseIntArray viewsWithIds = new SparseIntArray();
        viewsWithIds.put(uk.co.mirashowers.R.id.splash_logo, 1);
    sIncludes = includes;
    sViewsWithIds = viewsWithIds;
  }

  // Instance variables
  private long dirtyFlags = -1;

  public SplashBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Two slots: 0 for the root layout, and 1 for the view whose id is registered in the static
    // block.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private SplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (VideoView) bindings[1]
        );
            rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the root's tag removes the marker mapBindings used to find it; setRootTag then
        // tags the root with this binding.
        rootLayout.setTag(null);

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
          if (dirtyFlags != 0) {
              return true;
          }
      }
      return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
