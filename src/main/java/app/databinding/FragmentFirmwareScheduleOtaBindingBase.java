/*
 * Abstract binding holding sixteen fields, fixed by one positional constructor: a switch, two
 * radio buttons, several texts and buttons, three divider Views and a nested toolbar binding. A
 * ToolbarViewModel and a FirmwareScheduleOtaViewModel sit in protected nullable fields, with
 * abstract setters left to subclasses. SettingsVariantBinding declares the same views in the same
 * order.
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

import app.viewmodel2.FirmwareScheduleOtaViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentFirmwareScheduleOtaBindingBase extends ViewDataBinding {
  @NonNull
  public final SwitchCompat buttonSwitch;

  @NonNull
  public final ConstraintLayout cardView;

  /**
   * divider, divider1 and divider2 are plain Views, so a view of any type fits these slots without
   * a compile error.
   */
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

  @NonNull
  public final ToolbarWithBackBinding screen;

  /**
   * pairButton, parentView and viewFill are all Buttons; only constructor position tells them
   * apart.
   */
  @NonNull
  public final Button pairButton;

  @NonNull
  public final Button parentView;

  @NonNull
  public final TextView paymentType;

  /**
   * price1 and price2 share a type too, so the first radio button argument always becomes price1.
   */
  @NonNull
  public final AppCompatRadioButton price1;

  @NonNull
  public final AppCompatRadioButton price2;

  @NonNull
  public final Button viewFill;

  @Nullable
  protected ToolbarViewModel mModel;

  @Nullable
  protected FirmwareScheduleOtaViewModel mManager;

  protected FragmentFirmwareScheduleOtaBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat buttonSwitch, ConstraintLayout cardView, View divider, View divider1,
      View divider2, TextView label, TextView messageText, TextView menuSelection,
      TextView modelText, ToolbarWithBackBinding screen, Button pairButton, Button parentView,
      TextView paymentType, AppCompatRadioButton price1, AppCompatRadioButton price2,
      Button viewFill) {
    // super must run before any final field is assigned.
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

  public abstract void setModel(@Nullable ToolbarViewModel model);

  public abstract void setManager(@Nullable FirmwareScheduleOtaViewModel manager);
}
