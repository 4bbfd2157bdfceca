/*
 * Binds a fixed firmware upgrade notice layout: a title, an info text and a button. No data
 * variables are involved. The views are mapped once at construction, and the dirty flag only
 * records whether the single scheduled bind has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;

public class FirmwareUpgradeBinding extends ButtonTextBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root layout, so the three ids take slots 1 to 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.firmware_upgrade_title, 1);
    sViewsWithIds.put(R.id.firmware_upgrade_info, 2);
    sViewsWithIds.put(R.id.firmware_upgrade_info_button, 3);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;
  // variables
  private long dirtyFlags = -1L;

  public FirmwareUpgradeBinding(@NonNull final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // The count 4 sizes the bindings array for the root plus the three mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FirmwareUpgradeBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // The superclass receives the views in its constructor order (info, button, title). Each cast
    // must match the slot the id map assigns.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (Button) bindings[3]
        , (TextView) bindings[1]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Stores nothing and reports every id as set.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit is enough because a bind has nothing to recompute.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    return false;
  }


  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Only clears the flag, since no view takes data.
        this.dirtyFlags = 0x0;
    }
  }
}
