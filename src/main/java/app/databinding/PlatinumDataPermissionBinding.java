/*
 * Abstract binding for a data permission settings screen with three SwitchCompat toggles, labels,
 * a title, footer text, an action button and an included back toolbar. In the parameter list each
 * switch is followed by a divider view. It keeps a ToolbarViewModel, readable through
 * getViewModel, and a PlatinumDataPermissionViewModel in settingsViewModel, which has only an
 * abstract setter. The constructor passes the framework arguments to ViewDataBinding before
 * storing the sixteen widget arguments.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;
import ui.platinum.datapermission.PlatinumDataPermissionViewModel;

public abstract class PlatinumDataPermissionBinding extends ViewDataBinding {

  public final ConstraintLayout rootLayout;

  /**
   * There are four divider fields, all typed as plain View. This one comes early in the parameter
   * list, while dividerTwo to dividerFour sit between the switches.
   */
  public final View divider;

  public final ConstraintLayout contentLayout;

  public final Button actionButton;

  public final TextView titleText;

  /** Included toolbar layout */
  public final ToolbarWithBackBinding toolbar;

  public final TextView labelOne;

  public final TextView labelTwo;

  public final TextView labelThree;

  public final SwitchCompat switchOne;

  public final View dividerTwo;

  public final SwitchCompat switchTwo;

  public final View dividerThree;

  public final SwitchCompat switchThree;

  public final View dividerFour;

  public final TextView footerText;

  protected ToolbarViewModel viewModel;

  protected PlatinumDataPermissionViewModel settingsViewModel;

  /**
   * Many parameters share the View, TextView or SwitchCompat type, so a subclass passing them in
   * the wrong order would still compile and bind the wrong views.
   */
  protected PlatinumDataPermissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, View divider,
      ConstraintLayout contentLayout, Button actionButton, TextView titleText,
      ToolbarWithBackBinding toolbar, TextView labelOne, TextView labelTwo, TextView labelThree,
      SwitchCompat switchOne, View dividerTwo, SwitchCompat switchTwo, View dividerThree,
      SwitchCompat switchThree, View dividerFour, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.contentLayout = contentLayout;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.switchOne = switchOne;
    this.dividerTwo = dividerTwo;
    this.switchTwo = switchTwo;
    this.dividerThree = dividerThree;
    this.switchThree = switchThree;
    this.dividerFour = dividerFour;
    this.footerText = footerText;
  }

  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  public abstract void setSettingsViewModel(PlatinumDataPermissionViewModel settingsViewModel);
}
