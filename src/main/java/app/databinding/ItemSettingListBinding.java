/*
 * Declares the views of one settings list item, a status view, an icon, a title and a detail text,
 * bound to one setting item view model per row.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.SettingItemViewModel;

public abstract class ItemSettingListBinding extends ViewDataBinding {

  @NonNull
  public final TextView detailView;

  @NonNull
  public final ImageView iconView;

  /**
   * Null until setDeviceViewModel is called. getDeviceViewModel returns the stored value
   * unchanged.
   */
  @Bindable
  protected SettingItemViewModel mDeviceViewModel;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View statusView;

  /**
   * The status view comes first as a plain View. The subclass must pass the views in this exact
   * order.
   */
  protected ItemSettingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View statusView, ImageView iconView, TextView titleView, TextView detailView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusView = statusView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.detailView = detailView;
  }

  public SettingItemViewModel getDeviceViewModel() {
    return mDeviceViewModel;
  }

  public abstract void setDeviceViewModel(@Nullable SettingItemViewModel deviceViewModel);
}
