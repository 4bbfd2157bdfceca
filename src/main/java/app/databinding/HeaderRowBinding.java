/*
 * Exposes a header layout's views: three dividers, a header text, top and bottom containers, an
 * icon, a value text with its icon, and a nested toolbar binding. It binds a ToolbarViewModel and
 * a DeviceCommandViewModel, each held in a protected field that a subclass's abstract setter
 * writes and a getter returns.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.DeviceCommandViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class HeaderRowBinding extends ViewDataBinding {
  /**
   * The three dividers are all plain Views, passed as the first, second and fourth constructor
   * arguments; their order alone decides which field each lands in.
   */
  public final View firstDivider;

  public final View secondDivider;

  public final TextView headerText;

  public final View thirdDivider;

  public final ConstraintLayout topLayout;

  public final ImageView iconImage;

  public final ConstraintLayout bottomLayout;

  public final ToolbarWithBackBinding stateHolder;

  public final TextView valueText;

  public final ImageView valueIcon;

  protected ToolbarViewModel viewModel;

  protected DeviceCommandViewModel headerItem;

  /**
   * stateHolder arrives between bottomLayout and valueText, not beside the other layout
   * references, so call sites must follow this exact order.
   */
  protected HeaderRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View firstDivider, View secondDivider, TextView headerText, View thirdDivider,
      ConstraintLayout topLayout, ImageView iconImage, ConstraintLayout bottomLayout,
      ToolbarWithBackBinding stateHolder, TextView valueText, ImageView valueIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.headerText = headerText;
    this.thirdDivider = thirdDivider;
    this.topLayout = topLayout;
    this.iconImage = iconImage;
    this.bottomLayout = bottomLayout;
    this.stateHolder = stateHolder;
    this.valueText = valueText;
    this.valueIcon = valueIcon;
  }

  /**
   * Returns the stored toolbar model, or null if no subclass setter has assigned one.
   */
  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  /**
   * Returns the bound DeviceCommandViewModel, null until setHeaderItem stores it.
   */
  public DeviceCommandViewModel getHeaderItem() {
    return headerItem;
  }

  public abstract void setHeaderItem(DeviceCommandViewModel headerItem);
}
