/*
 * Binds a fixed error alert layout to typed view references and holds no data variables. The
 * constructor maps the inflated views into slots once. The dirty-flag methods then only track
 * whether the single scheduled bind has run.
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

public class AlertErrorWithTryAgainBindingImpl extends AlertErrorWithTryAgainBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array. Slot 0 is the root layout, so the eight
    // ids fill slots 1 to 8.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.alert_error_title, 1);
    sViewsWithIds.put(R.id.alert_error_desc, 2);
    sViewsWithIds.put(R.id.alert_error_reason_one, 3);
    sViewsWithIds.put(R.id.alert_error_reason_two, 4);
    sViewsWithIds.put(R.id.alert_error_reason_three, 5);
    sViewsWithIds.put(R.id.alert_with_try_again_button, 6);
    sViewsWithIds.put(R.id.alert_with_ok_button, 7);
    sViewsWithIds.put(R.id.alert_with_support_button, 8);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;
  // variables
  private long dirtyFlags = -1L;

  public AlertErrorWithTryAgainBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
    // The count 9 sizes the bindings array for the root plus the eight id-mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private AlertErrorWithTryAgainBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    // Views are passed in the order the superclass constructor takes them, not in slot order. Each
    // cast must match the slot the id map gives that view, or a wrong view type fails here at
    // construction.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[1]
        , (Button) bindings[7]
        , (Button) bindings[8]
        , (Button) bindings[6]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Replaces the all-ones starting value with the single bit, so the first bind is scheduled.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Stores nothing and reports every variable id as set.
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
        // No view takes data, so a bind only clears the flag. After that, hasPendingBindings
        // returns false until invalidateAll runs again.
        this.dirtyFlags = 0x0;
    }
  }
}
