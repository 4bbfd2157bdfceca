/*
 * Gives a preset list screen typed access to its recycler view, action button and header object,
 * fixed once in final fields. The list model and the toolbar model are @Bindable slots that
 * getters read and subclass setters write; no adapter or items for the list are set up here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.platinum.presets.PlatinumPresetListViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentPlatinumPresetListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ToolbarWithBackBinding headerInclude;

  /**
   * Null before the first assignment, so callers of getListModel must handle null.
   */
  @Bindable
  protected PlatinumPresetListViewModel listModel;

  @Bindable
  protected ToolbarViewModel deviceModel;

  /**
   * The arguments are stored exactly in the order recyclerView, actionButton, headerInclude.
   */
  protected FragmentPlatinumPresetListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, Button actionButton, ToolbarWithBackBinding headerInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.actionButton = actionButton;
    this.headerInclude = headerInclude;
  }

  public PlatinumPresetListViewModel getListModel() {
    return listModel;
  }

  public abstract void setListModel(@Nullable PlatinumPresetListViewModel listModel);

  public ToolbarViewModel getDeviceModel() {
    return deviceModel;
  }

  public abstract void setDeviceModel(@Nullable ToolbarViewModel deviceModel);
}
