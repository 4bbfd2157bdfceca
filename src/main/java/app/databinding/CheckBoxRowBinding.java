/*
 * Exposes the views of a checkbox row (checkbox, container, button, two texts and an icon) and a
 * nested toolbar binding, alongside two bound objects, a ToolbarViewModel and a CheckItem. The
 * constructor fixes every view reference once; the two models are held in protected fields that
 * the abstract setters, implemented by a subclass, are expected to fill, and the getters return
 * them.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.cyritix.CheckItem;
import app.viewmodel2.ToolbarViewModel;

public abstract class CheckBoxRowBinding extends ViewDataBinding {
  public final AppCompatCheckBox checkBox;

  public final ConstraintLayout rowLayout;

  public final Button rowButton;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ImageView iconImage;

  /**
   * A nested binding object rather than a plain View, so the included toolbar's own views and
   * setters are reached through it.
   */
  public final ToolbarWithBackBinding stateHolder;

  protected ToolbarViewModel viewModel;

  protected CheckItem checkItem;

  protected CheckBoxRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox checkBox, ConstraintLayout rowLayout, Button rowButton, TextView titleText,
      TextView subtitleText, ImageView iconImage, ToolbarWithBackBinding stateHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.rowLayout = rowLayout;
    this.rowButton = rowButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconImage = iconImage;
    this.stateHolder = stateHolder;
  }

  /**
   * Returns whatever the field holds; it is null until a subclass's setViewModel assigns it.
   */
  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  /**
   * Same rule as getViewModel: null until a subclass's setCheckItem stores an item.
   */
  public CheckItem getCheckItem() {
    return checkItem;
  }

  public abstract void setCheckItem(CheckItem checkItem);
}
