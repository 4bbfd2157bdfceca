/*
 * Concrete binding for the two-button dialog. The public constructor has mapBindings resolve the
 * root and the three ID-listed widgets into an array, and the private constructor unpacks that
 * array into the base fields. With no variables or observable fields to bind, the dirty-flag cycle
 * only sets and clears a single bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import uk.co.mirashowers.R;

public class AlertSettingNotSavedBindingImpl extends AlertSettingNotSavedBinding {

  private static final IncludedLayouts includes = null;

  /**
   * Maps each widget ID to its slot in the bindings array. Slot 0 is the root, giving four slots,
   * which matches the size 4 passed to mapBindings.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.reset_title, 1);
    sViewsWithIds.put(R.id.reset_no, 2);
    sViewsWithIds.put(R.id.reset_yes, 3);
  }

  private final ConstraintLayout rootLayout;

  /**
   * Starts at -1 (all bits set), so hasPendingBindings reports pending work until the first
   * executeBindings clears it.
   */
  private long dirtyFlags = -1L;

  public AlertSettingNotSavedBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, sViewsWithIds));
  }

  private AlertSettingNotSavedBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 2 becomes the no button, slot 1 the title and slot 3 the yes button, matching the ID
    // table above.
    super(bindingComponent, root, 0, (android.widget.Button) bindings[2], (android.widget.TextView) bindings[1], (android.widget.Button) bindings[3]);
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
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }
}
