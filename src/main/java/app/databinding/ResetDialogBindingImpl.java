/*
 * Finds the reset dialog's views and feeds them to ResetDialogBinding. The layout has no bound
 * expressions, so a binding pass does nothing but clear the dirty state. The static block maps
 * five view ids to slots 1 to 5 of the array that mapBindings fills, with slot 0 holding the root
 * layout. The private constructor casts each slot to its view type.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ResetDialogBindingImpl extends ResetDialogBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  // views
  private final ConstraintLayout rootLayout;

  static {
    ViewDataBinding.IncludedLayouts includes = null;
    SparseIntArray viewsWithIds = new SparseIntArray();
        viewsWithIds.put(uk.co.mirashowers.R.id.reset_title, 1);
        viewsWithIds.put(uk.co.mirashowers.R.id.reset_desc, 2);
        viewsWithIds.put(uk.co.mirashowers.R.id.chkeckbox, 3);
        viewsWithIds.put(uk.co.mirashowers.R.id.reset_no, 4);
        viewsWithIds.put(uk.co.mirashowers.R.id.reset_yes, 5);
    sIncludes = includes;
    sViewsWithIds = viewsWithIds;
  }

  // Instance variables
  private long dirtyFlags = -1;

  public ResetDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Six slots: index 0 for the root, and 1 to 5 for the ids registered in the static block.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ResetDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local observable fields, since nothing in this layout is watched; onFieldChange
    // therefore always returns false.
    super(bindingComponent, root, 0
        , (AppCompatCheckBox) bindings[3]
        , (TextView) bindings[2]
        , (Button) bindings[4]
        , (TextView) bindings[1]
        , (Button) bindings[5]
        );
            rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        setRootTag(root);
        // Sets the dirty bit, so hasPendingBindings reports true until the first executeBindings
        // clears it.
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
    // Only resets the flags; with no expressions there are no view properties to update.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
