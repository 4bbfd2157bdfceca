/*
 * Abstract binding for a water flow commissioning screen laid out in a ScrollView, with two
 * buttons, a divider view, two icons, a title, a label and an included back toolbar. It pairs a
 * ToolbarViewModel with a WaterFlowCommissioningViewModel kept in scrollViewModel, and both come
 * with getters over the protected fields and abstract setters. The constructor hands the framework
 * arguments to ViewDataBinding first, then assigns each widget.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.WaterFlowCommissioningViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentWaterFlowCommissioningBinding extends ViewDataBinding {

  public final Button firstButton;

  /**
   * Typed as a plain View, so only generic View operations apply without a cast.
   */
  public final View divider;

  public final TextView titleText;

  public final Button secondButton;

  public final ImageView iconOne;

  public final ImageView iconTwo;

  public final TextView labelText;

  /** Included toolbar layout */
  public final ToolbarWithBackBinding toolbar;

  /** Scroll view holding the screen content */
  public final ScrollView scrollView;

  protected ToolbarViewModel viewModel;

  /**
   * Null until a subclass stores a model, and getScrollViewModel returns it as is.
   */
  protected WaterFlowCommissioningViewModel scrollViewModel;

  protected FragmentWaterFlowCommissioningBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, View divider, TextView titleText, Button secondButton, ImageView iconOne,
      ImageView iconTwo, TextView labelText, ToolbarWithBackBinding toolbar, ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.divider = divider;
    this.titleText = titleText;
    this.secondButton = secondButton;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.labelText = labelText;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
  }

  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  public WaterFlowCommissioningViewModel getScrollViewModel() {
    return scrollViewModel;
  }

  public abstract void setScrollViewModel(WaterFlowCommissioningViewModel scrollViewModel);
}
