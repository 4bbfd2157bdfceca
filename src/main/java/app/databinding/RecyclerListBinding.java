/*
 * Gives a list screen its recycler, a plain View and a header object as final fields set once by
 * the protected constructor. A toolbar model and an error-log model are the @Bindable variables,
 * with plain getters and abstract setters that a subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.ErrorLogViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class RecyclerListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ToolbarWithBackBinding headerInclude;

  @NonNull
  public final View emptyView;

  @Bindable
  protected ToolbarViewModel deviceModel;

  /**
   * Null until assigned; getRoomModel hands it back unchanged.
   */
  @Bindable
  protected ErrorLogViewModel roomModel;

  /**
   * listView and emptyView are stored as given, and nothing here decides which of them is shown
   * when the list has no items.
   */
  protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView listView, ToolbarWithBackBinding headerInclude, View emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.headerInclude = headerInclude;
    this.emptyView = emptyView;
  }

  public ToolbarViewModel getDeviceModel() {
    return deviceModel;
  }

  public abstract void setDeviceModel(@Nullable ToolbarViewModel deviceModel);

  public ErrorLogViewModel getRoomModel() {
    return roomModel;
  }

  public abstract void setRoomModel(@Nullable ErrorLogViewModel roomModel);
}
