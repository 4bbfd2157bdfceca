/*
 * Holds a notification-settings layout: six dividers, two row containers, an arrow icon, one main
 * switch and four further switches, plus a nested toolbar binding. A ToolbarViewModel and a
 * PlatinumNotificationSettingViewModel are bound through abstract setters that a subclass
 * implements, stored in protected fields, and read back through getters. All view references are
 * final and set only in the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.platinum.notification.PlatinumNotificationSettingViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class SettingsToggleBinding extends ViewDataBinding {
  /**
   * The six dividers share the View type and fill the first six constructor parameters, so their
   * order is the only thing that maps each one to its field.
   */
  public final View firstDivider;

  public final View secondDivider;

  public final View thirdDivider;

  public final View fourthDivider;

  public final View fifthDivider;

  public final View sixthDivider;

  public final ConstraintLayout topRow;

  public final ImageView arrowIcon;

  public final ConstraintLayout bottomRow;

  public final ToolbarWithBackBinding stateHolder;

  /**
   * mainSwitch is kept apart from the four numbered switches; the binding itself links none of
   * their checked states.
   */
  public final SwitchCompat mainSwitch;

  public final SwitchCompat firstSwitch;

  public final SwitchCompat secondSwitch;

  public final SwitchCompat thirdSwitch;

  public final SwitchCompat fourthSwitch;

  protected ToolbarViewModel viewModel;

  protected PlatinumNotificationSettingViewModel toggleItem;

  /**
   * Five SwitchCompat parameters arrive in a row (mainSwitch, then first to fourth), so a
   * misordered argument compiles but binds the wrong switch to a field.
   */
  protected SettingsToggleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View firstDivider, View secondDivider, View thirdDivider, View fourthDivider,
      View fifthDivider, View sixthDivider, ConstraintLayout topRow, ImageView arrowIcon,
      ConstraintLayout bottomRow, ToolbarWithBackBinding stateHolder, SwitchCompat mainSwitch,
      SwitchCompat firstSwitch, SwitchCompat secondSwitch, SwitchCompat thirdSwitch,
      SwitchCompat fourthSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.fourthDivider = fourthDivider;
    this.fifthDivider = fifthDivider;
    this.sixthDivider = sixthDivider;
    this.topRow = topRow;
    this.arrowIcon = arrowIcon;
    this.bottomRow = bottomRow;
    this.stateHolder = stateHolder;
    this.mainSwitch = mainSwitch;
    this.firstSwitch = firstSwitch;
    this.secondSwitch = secondSwitch;
    this.thirdSwitch = thirdSwitch;
    this.fourthSwitch = fourthSwitch;
  }

  /**
   * Returns the stored toolbar model, or null until a subclass's setViewModel assigns it.
   */
  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  /**
   * Returns the bound PlatinumNotificationSettingViewModel, null before setToggleItem stores one.
   */
  public PlatinumNotificationSettingViewModel getToggleItem() {
    return toggleItem;
  }

  public abstract void setToggleItem(
      PlatinumNotificationSettingViewModel toggleItem);
}
