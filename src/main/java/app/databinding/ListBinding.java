/*
 * Pairs a RecyclerView with a nested back-toolbar binding and keeps two model slots, which have no
 * getters or setters in this class.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.DeviceStateViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ListBinding extends ViewDataBinding {
  /**
   * Reachable only from subclasses and this package; null until assigned.
   */
  protected DeviceStateViewModel mDeviceStateViewModel;

  protected ToolbarViewModel mListViewModel;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ToolbarWithBackBinding listHeader;

  protected ListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView listView, ToolbarWithBackBinding listHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.listHeader = listHeader;
  }
}
