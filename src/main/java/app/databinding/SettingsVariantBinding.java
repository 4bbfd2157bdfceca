/*
 * Abstract binding with the same sixteen fields and constructor order as
 * FragmentFirmwareScheduleOtaBindingBase. Its view model accessors are named getState, setState,
 * getController and setController. The two setters are abstract and left to subclasses. The two
 * getters return mModel and mManager as stored, and both fields start null.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.controller.PlatinumFirmwareScheduleOtaViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Has the same views and parameter order as FragmentFirmwareScheduleOtaBindingBase; only the manager type differs, so
 * the two cannot share a setController caller.
 */
public abstract class SettingsVariantBinding extends ViewDataBinding {
  /**
   * A SwitchCompat, so its on or off state is read with isChecked.
   */
  @NonNull
  public final SwitchCompat buttonSwitch;

  @NonNull
  public final ConstraintLayout cardView;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView menuSelection;

  @NonNull
  public final TextView modelText;

  /**
   * A ToolbarWithBackBinding rather than a View; the toolbar's views are reached through it.
   */
  @NonNull
  public final ToolbarWithBackBinding screen;

  /**
   * pairButton, parentView and viewFill are all Buttons, so the same positional rule holds for
   * them.
   */
  @NonNull
  public final Button pairButton;

  @NonNull
  public final Button parentView;

  @NonNull
  public final TextView paymentType;

  @NonNull
  public final AppCompatRadioButton price1;

  @NonNull
  public final AppCompatRadioButton price2;

  @NonNull
  public final Button viewFill;

  /**
   * getState returns this field and setState is the abstract hook for it; nothing in this class
   * assigns it.
   */
  @Nullable
  protected ToolbarViewModel mModel;

  /**
   * Backed by getController and setController; its type differs from the
   * FirmwareScheduleOtaViewModel used by the sibling class.
   */
  @Nullable
  protected PlatinumFirmwareScheduleOtaViewModel mManager;

  /**
   * Same positional rule as FragmentFirmwareScheduleOtaBindingBase: swapping same-typed views such as price1 and price2
   * compiles but binds the wrong radio button.
   */
  protected SettingsVariantBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat buttonSwitch, ConstraintLayout cardView, View divider, View divider1,
      View divider2, TextView label, TextView messageText, TextView menuSelection,
      TextView modelText, ToolbarWithBackBinding screen, Button pairButton, Button parentView,
      TextView paymentType, AppCompatRadioButton price1, AppCompatRadioButton price2,
      Button viewFill) {
    // super must run first; each final field is then set exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSwitch = buttonSwitch;
    this.cardView = cardView;
    this.divider = divider;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.label = label;
    this.messageText = messageText;
    this.menuSelection = menuSelection;
    this.modelText = modelText;
    this.screen = screen;
    this.pairButton = pairButton;
    this.parentView = parentView;
    this.paymentType = paymentType;
    this.price1 = price1;
    this.price2 = price2;
    this.viewFill = viewFill;
  }

  public ToolbarViewModel getState() {
    return mModel;
  }

  public abstract void setState(@Nullable ToolbarViewModel model);

  public PlatinumFirmwareScheduleOtaViewModel getController() {
    return mManager;
  }

  public abstract void setController(@Nullable PlatinumFirmwareScheduleOtaViewModel manager);
}
