/*
 * Exposes a RecyclerView, an action button, a divider, two texts and a nested toolbar binding,
 * bound to a ToolbarViewModel and a PrimingChecklistViewModel. Each model lives in a protected
 * field written by an abstract setter that a subclass implements and returned by a getter.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.PrimingChecklistViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class RecyclerButtonBinding extends ViewDataBinding {
  /**
   * Only the reference is held; an adapter and layout manager must be attached elsewhere before
   * the list shows anything.
   */
  public final RecyclerView recyclerList;

  public final Button actionButton;

  public final View divider;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ToolbarWithBackBinding stateHolder;

  protected ToolbarViewModel viewModel;

  protected PrimingChecklistViewModel listItem;

  protected RecyclerButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerList, Button actionButton, View divider, TextView titleText,
      TextView subtitleText, ToolbarWithBackBinding stateHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerList = recyclerList;
    this.actionButton = actionButton;
    this.divider = divider;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.stateHolder = stateHolder;
  }

  /**
   * Returns the stored model or null; nothing here assigns the field.
   */
  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  /**
   * Returns the bound PrimingChecklistViewModel, null before setListItem stores one.
   */
  public PrimingChecklistViewModel getListItem() {
    return listItem;
  }

  public abstract void setListItem(PrimingChecklistViewModel listItem);
}
