/*
 * Declares the views of one error history list item, a title, a subtitle and a divider, with a
 * single bindable view model per item.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ErrorHistoryViewModel;

public abstract class ItemErrorHistoryListBinding extends ViewDataBinding {

  @NonNull
  public final View dividerView;

  /**
   * There is no getter. The value can only be set, through setListItemViewModel, and read by the
   * subclass.
   */
  @Bindable
  protected ErrorHistoryViewModel mListItemViewModel;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  protected ItemErrorHistoryListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, TextView subtitleView, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.dividerView = dividerView;
  }

  /**
   * The subclass stores the item model and schedules a rebind, so a reused row shows the new
   * entry.
   */
  public abstract void setListItemViewModel(@Nullable ErrorHistoryViewModel listItemViewModel);
}
