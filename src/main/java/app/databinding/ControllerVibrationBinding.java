/*
 * Drives a vibration setting screen whose product icon shows and flips a switch state held by a
 * product view model. An included back-toolbar is bound to a separate toolbar view model. The
 * setters and observable callbacks set bits in dirtyFlags and request a rebind. executeBindings
 * then takes those bits under the lock and updates only the views whose bits are set. A tap on the
 * icon goes through ClickListener to onClick, which asks the product model to toggle. The next
 * change of its switch field is what redraws the icon.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import listener.ClickListener;
import uk.co.mirashowers.R;
import app.viewmodel2.BleProductViewModel;
import app.viewmodel2.ToolbarViewModel;

public class ControllerVibrationBinding extends FragmentControllerVibrationSettingBinding implements ClickListener.ClickHandler {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Seven slots, matching the count given to mapBindings. The root (slot 0) includes the
    // toolbar_with_back layout, whose binding lands in slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(0, new String[] {"toolbar_with_back"},
        new int[] {2},
        new int[] {R.layout.toolbar_with_back});
    // Slots 3 to 6 are the id-mapped views. Slot 1, the product icon, is absent here and is the
    // view whose tag the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.controller_vibration_divider_top, 3);
    sViewsWithIds.put(R.id.controller_vibration_title, 4);
    sViewsWithIds.put(R.id.controller_vibration_info, 5);
    sViewsWithIds.put(R.id.controller_vibration_divider_bottom, 6);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;
  // variables
  private long dirtyFlags = -1L;
  // listener declarations for view bindings
  private final View.OnClickListener clickListener;

  public ControllerVibrationBinding(@NonNull final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ControllerVibrationBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // The local field count of 2 matches the two observables tracked in onFieldChange: the switch
    // state (0) and the included toolbar (1).
    super(bindingComponent, root, 2
        , (View) bindings[6]
        , (View) bindings[3]
        , (ImageView) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        , (ToolbarWithBackBinding) bindings[2]
        );
    this.productIcon.setTag(null);
    // Links the included toolbar binding to this one, so the toolbar is driven from this binding's
    // lifecycle.
    setContainedBinding(toolbarInclude);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // listeners
    clickListener = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Each id passed here is the same one the matching setter sends to notifyPropertyChanged. Any
    // other id returns false and stores nothing.
    if (11 == variableId) {
      setStatusViewModel((ToolbarViewModel) variable);
    } else if (12 == variableId) {
      setProductViewModel((BleProductViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the included toolbar also counts, so a caller flushing this binding also
    // flushes the child.
    if (toolbarInclude.hasPendingBindings()) {
        return true;
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x10 marks a full refresh. It is the only bit that attaches the click listener in
        // executeBindings, and it is also part of every other mask there.
        dirtyFlags = 0x10L;
    }
    toolbarInclude.invalidateAll();
    requestRebind();
  }

  @Override
  @SuppressWarnings("unchecked")
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    switch (localFieldId) {
        case 0 :
            return markDirtySwitchState((ObservableField<Boolean>) object, fieldId);
        case 1 :
            return markDirtyToolbar((ToolbarWithBackBinding) object, fieldId);
    }
    return false;
  }
  /**
   * Only field id 0 marks the switch state dirty. Other ids are ignored and return false, so no
   * rebind follows.
   */
  private boolean markDirtySwitchState(final ObservableField<Boolean> object, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean markDirtyToolbar(final ToolbarWithBackBinding Binding, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setStatusViewModel(@Nullable final ToolbarViewModel ViewModel) {
    this.statusModel = ViewModel;
    synchronized(this) {
      // Bit 0x4 belongs to the toolbar view model and reaches the views only through mask 0x14.
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }
  @Override
  public void setProductViewModel(@Nullable final BleProductViewModel ViewModel) {
    this.productModel = ViewModel;
    synchronized(this) {
      // Bit 0x8 belongs to the product view model. It is part of mask 0x19, so a new model
      // re-reads its switch field and re-registers for changes to it.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and zeroing the flags under the lock means changes that arrive during this bind set
    // fresh bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Drawable switchDrawable = null;
    ToolbarViewModel statusModel = this.statusModel;
    BleProductViewModel productModel = this.productModel;

    // 0x19 is 0x10 (full refresh), 0x8 (new product model) and 0x1 (switch value changed). Setting
    // only the product model gives 0x8, so the icon is redrawn but the listener and toolbar steps
    // are skipped.
    if ((dirtyFlags & 0x19L) != 0) {
      ObservableField<Boolean> switchState = productModel != null ? productModel.getSwitchState() : null;
      // Registers slot 0 on the current model's switch field, or clears it when there is none.
      // That makes a later change call onFieldChange case 0.
      updateRegistration(0, switchState);
      // safeUnbox turns a null field or a null value into false, so a missing model shows the
      // switch_off drawable.
      boolean switchOn = safeUnbox(switchState != null ? switchState.get() : null);
      if ((dirtyFlags & 0x19L) != 0) {
        dirtyFlags |= switchOn ? 0x40L : 0x20L;
      }
      Context context = this.productIcon.getContext();
      switchDrawable = AppCompatResources.getDrawable(context, switchOn ? R.drawable.switch_on : R.drawable.switch_off);
    }
    if ((dirtyFlags & 0x10L) != 0) {
      this.productIcon.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      ImageViewBindingAdapter.setImageDrawable(this.productIcon, switchDrawable);
    }
    // 0x14 is the full refresh plus a new toolbar view model. A switch change alone (0x1) leaves
    // the toolbar as it is.
    if ((dirtyFlags & 0x14L) != 0) {
      this.toolbarInclude.setViewState(statusModel);
    }
    // Runs the included toolbar's own pending bind after this binding's views are set.
    executeBindingsOn(toolbarInclude);
  }
  // Listener Stub Implementations
  @Override
  public final void onClick(final int sourceId, final View view) {
    // localize variables for thread safety
    BleProductViewModel productModel = this.productModel;
    // With no product model set, a tap does nothing.
    boolean hasProductModel = productModel != null;
    if (hasProductModel) {
        productModel.toggleSwitch();
    }
  }
}
