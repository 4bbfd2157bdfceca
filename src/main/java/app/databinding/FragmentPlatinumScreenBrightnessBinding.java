/*
 * Abstract binding for a platinum screen brightness screen made of three nested constraint
 * layouts, a title, three icon and label pairs, an action button and an included back toolbar. Two
 * model slots sit beside the widgets: a ToolbarViewModel for the toolbar and a
 * PlatinumScreenBrightnessViewModel kept in profileViewModel. Each is exposed by a getter and an
 * abstract setter. The constructor forwards the framework arguments to ViewDataBinding and then
 * stores every widget in a final field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.platinum.brightness.PlatinumScreenBrightnessViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentPlatinumScreenBrightnessBinding extends ViewDataBinding {

  public final ConstraintLayout rootLayout;

  public final ConstraintLayout secondaryLayout;

  public final ConstraintLayout contentLayout;

  public final TextView titleText;

  public final ImageView iconOne;

  public final ImageView iconTwo;

  public final TextView labelOne;

  public final TextView labelTwo;

  public final ImageView iconThree;

  public final TextView labelThree;

  /** Included toolbar layout */
  public final ToolbarWithBackBinding toolbar;

  public final Button actionButton;

  protected ToolbarViewModel viewModel;

  /**
   * Reached through getProfileViewModel and the abstract setProfileViewModel, and null until a
   * subclass stores a model.
   */
  protected PlatinumScreenBrightnessViewModel profileViewModel;

  /**
   * The argument order must match the subclass call, because many parameters share the
   * ConstraintLayout, ImageView or TextView type and a swap would still compile.
   */
  protected FragmentPlatinumScreenBrightnessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ConstraintLayout secondaryLayout, ConstraintLayout contentLayout,
      TextView titleText, ImageView iconOne, ImageView iconTwo, TextView labelOne, TextView labelTwo,
      ImageView iconThree, TextView labelThree, ToolbarWithBackBinding toolbar, Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.secondaryLayout = secondaryLayout;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.iconThree = iconThree;
    this.labelThree = labelThree;
    this.toolbar = toolbar;
    this.actionButton = actionButton;
  }

  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  public PlatinumScreenBrightnessViewModel getProfileViewModel() {
    return profileViewModel;
  }

  public abstract void setProfileViewModel(PlatinumScreenBrightnessViewModel profileViewModel);
}
