/*
 * Declares the view references of a settings sub-feature panel: a header view, a list, a footer
 * view and an included back-toolbar. It also declares a toolbar view model and an item list model,
 * which a subclass stores through the abstract setters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.platinum.setting.PlatinumProductSettingSubFeatureViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class RecyclerPanelBinding extends ViewDataBinding {

  /**
   * Header and footer are plain View references, so only generic View operations are available on
   * them here.
   */
  @NonNull
  public final View footerView;

  @NonNull
  public final View headerView;

  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected PlatinumProductSettingSubFeatureViewModel mItemListModel;

  @Bindable
  protected ToolbarViewModel mViewModel;

  /**
   * Binding of the included back-toolbar rather than a view.
   */
  @NonNull
  public final ToolbarWithBackBinding toolbar;

  /**
   * The subclass must pass header, list, footer and toolbar in this order.
   */
  protected RecyclerPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View headerView, RecyclerView recyclerView, View footerView, ToolbarWithBackBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.recyclerView = recyclerView;
    this.footerView = footerView;
    this.toolbar = toolbar;
  }

  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public PlatinumProductSettingSubFeatureViewModel getItemListModel() {
    return mItemListModel;
  }

  /**
   * The subclass stores the value in mItemListModel and schedules a rebind. getItemListModel
   * returns null until then.
   */
  public abstract void setItemListModel(
      @Nullable PlatinumProductSettingSubFeatureViewModel itemListModel);
}
