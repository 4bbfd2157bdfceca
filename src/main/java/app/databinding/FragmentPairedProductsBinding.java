/*
 * Declares the view references of a paired-products screen: two lists, a title, an action button
 * and an included toolbar. It also declares two bindable view models. A subclass passes the views
 * through the constructor and implements the setters, which store each model and schedule a
 * rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.DeviceListViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentPairedProductsBinding extends ViewDataBinding {

  @NonNull
  public final Button actionButton;

  @NonNull
  public final RecyclerView footerRecyclerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleView;

  @Bindable
  protected DeviceListViewModel mListViewModel;

  @Bindable
  protected ToolbarViewModel mViewModel;

  /**
   * A nested binding of type GridBinding, not a view. Its contents are reached through it.
   */
  @NonNull
  public final GridBinding toolbar;

  /**
   * The parameter order differs from field order. The subclass must pass the views in exactly this
   * sequence.
   */
  protected FragmentPairedProductsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, RecyclerView footerRecyclerView, TextView titleView,
      GridBinding toolbar, Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.footerRecyclerView = footerRecyclerView;
    this.titleView = titleView;
    this.toolbar = toolbar;
    this.actionButton = actionButton;
  }

  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  /**
   * Returns null until setListViewModel has been called.
   */
  public DeviceListViewModel getListViewModel() {
    return mListViewModel;
  }

  public abstract void setListViewModel(@Nullable DeviceListViewModel listViewModel);
}
