/*
 * Declares the view references of a screen with a list, an icon, a title, two buttons and an
 * included back-toolbar. It also declares two bindable view models, one for the toolbar and one
 * for the preset grid. A subclass passes the views in constructor order and implements the
 * setters, which store each model and schedule a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.PresetGridViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class RecyclerActionBinding extends ViewDataBinding {

  /**
   * Null until setControllerViewModel is called. getControllerViewModel returns the stored value.
   */
  @Bindable
  protected PresetGridViewModel mControllerViewModel;

  @Bindable
  protected ToolbarViewModel mViewModel;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  /**
   * Binding of the included back-toolbar. Its views are reached through it.
   */
  @NonNull
  public final ToolbarWithBackBinding toolbar;

  /**
   * The buttons arrive separated by the icon (primary, icon, secondary). A subclass must keep this
   * order.
   */
  protected RecyclerActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, Button primaryButton, ImageView iconView, Button secondaryButton,
      TextView titleView, ToolbarWithBackBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.primaryButton = primaryButton;
    this.iconView = iconView;
    this.secondaryButton = secondaryButton;
    this.titleView = titleView;
    this.toolbar = toolbar;
  }

  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The subclass stores the value in mViewModel and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public PresetGridViewModel getControllerViewModel() {
    return mControllerViewModel;
  }

  public abstract void setControllerViewModel(@Nullable PresetGridViewModel controllerViewModel);
}
