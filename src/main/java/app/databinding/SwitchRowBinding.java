/*
 * Exposes a labelled SwitchCompat between two dividers, plus a nested toolbar binding, bound to a
 * ToolbarViewModel and an AnalyticsViewModel. Both models sit in protected fields written by
 * abstract setters and returned by getters.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.AnalyticsViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class SwitchRowBinding extends ViewDataBinding {
  public final TextView labelText;

  public final ToolbarWithBackBinding stateHolder;

  public final View topDivider;

  /**
   * The binding stores only the reference; reading or changing the checked state goes through this
   * field or the subclass's binding logic.
   */
  public final SwitchCompat toggleSwitch;

  public final View bottomDivider;

  protected ToolbarViewModel viewModel;

  protected AnalyticsViewModel switchItem;

  /**
   * topDivider and bottomDivider are both plain Views, so their argument positions decide which is
   * which.
   */
  protected SwitchRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelText, ToolbarWithBackBinding stateHolder, View topDivider,
      SwitchCompat toggleSwitch, View bottomDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelText = labelText;
    this.stateHolder = stateHolder;
    this.topDivider = topDivider;
    this.toggleSwitch = toggleSwitch;
    this.bottomDivider = bottomDivider;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  /**
   * Returns the field unchanged; null until setViewModel in a subclass stores a value.
   */
  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Returns the bound AnalyticsViewModel, or null before setSwitchItem assigns it.
   */
  public AnalyticsViewModel getSwitchItem() {
    return switchItem;
  }

  public abstract void setSwitchItem(AnalyticsViewModel switchItem);
}
