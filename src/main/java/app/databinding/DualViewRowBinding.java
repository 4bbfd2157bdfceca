/*
 * Exposes the views of a row with a left and a right view, an icon and two texts, plus a nested
 * toolbar binding. Two bound objects, a ToolbarViewModel and a DemonstrationViewModel, sit in
 * protected fields that subclass-implemented setters fill and plain getters return.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.DemonstrationViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class DualViewRowBinding extends ViewDataBinding {
  /**
   * leftView and rightView are plain Views, so only generic View operations apply to them without
   * a cast.
   */
  public final View leftView;

  public final View rightView;

  public final ImageView iconImage;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ToolbarWithBackBinding stateHolder;

  protected ToolbarViewModel viewModel;

  protected DemonstrationViewModel actionItem;

  protected DualViewRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View leftView, View rightView, ImageView iconImage, TextView titleText, TextView subtitleText,
      ToolbarWithBackBinding stateHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftView = leftView;
    this.rightView = rightView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.stateHolder = stateHolder;
  }

  /**
   * Returns the field as is; null until a subclass's setViewModel stores a model.
   */
  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  /**
   * Returns the bound DemonstrationViewModel, or null before setActionItem has stored one.
   */
  public DemonstrationViewModel getActionItem() {
    return actionItem;
  }

  public abstract void setActionItem(DemonstrationViewModel actionItem);
}
