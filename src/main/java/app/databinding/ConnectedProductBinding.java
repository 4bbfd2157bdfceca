/*
 * Exposes a RecyclerView list, a title, two spacer Views and an included toolbar, plus two
 * variables: a ToolbarViewModel and a ProductConnectViewModel. ConnectedProductBindingImpl fills
 * these fields from its slot array and implements the setters. Its executeBindings gives the list
 * the presenter's adapter and gives the toolbar the view model.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.ProductConnectViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ConnectedProductBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView connectedProductList;

  @NonNull
  public final TextView connectedProductTitle;

  /**
   * This is a nested binding, not a view, so its own views are reached through its fields and its
   * rebinds are driven by the subclass.
   */
  @NonNull
  public final ToolbarWithBackBinding toolbarWithBack;

  @NonNull
  public final View productSettingBottomMargin;

  @NonNull
  public final View technicalInfoDivider;

  @Bindable
  protected ToolbarViewModel mViewModel;

  @Bindable
  protected ProductConnectViewModel mPresenter;

  /**
   * productSettingBottomMargin and technicalInfoDivider are both plain View, so swapping those two
   * arguments compiles but binds each field to the other view.
   */
  protected ConnectedProductBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView connectedProductList, TextView connectedProductTitle,
      ToolbarWithBackBinding toolbarWithBack, View productSettingBottomMargin,
      View technicalInfoDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectedProductList = connectedProductList;
    this.connectedProductTitle = connectedProductTitle;
    this.toolbarWithBack = toolbarWithBack;
    this.productSettingBottomMargin = productSettingBottomMargin;
    this.technicalInfoDivider = technicalInfoDivider;
  }

  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public ProductConnectViewModel getPresenter() {
    return mPresenter;
  }

  public abstract void setPresenter(@Nullable ProductConnectViewModel presenter);
}
