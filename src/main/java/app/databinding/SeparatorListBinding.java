/*
 * Exposes a RecyclerView settings list between top and bottom separator views, plus an included
 * toolbar, with a ToolbarViewModel and an OutletSettingsViewModel as variables. The getters return
 * what the subclass's setters last stored, and both are null before either setter runs.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.OutletSettingsViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class SeparatorListBinding extends ViewDataBinding {
  @NonNull
  public final View separatorTop;

  @NonNull
  public final View separatorBottom;

  @NonNull
  public final RecyclerView settingsList;

  /**
   * This is a nested binding rather than a view, so the toolbar's own views are reached through
   * its fields.
   */
  @NonNull
  public final ToolbarWithBackBinding toolbarWithBack;

  @Bindable
  protected ToolbarViewModel mViewModel;

  @Bindable
  protected OutletSettingsViewModel mPresenter;

  /**
   * separatorTop and separatorBottom are both plain View, so their argument order alone decides
   * which field gets which line.
   */
  protected SeparatorListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View separatorTop, View separatorBottom, RecyclerView settingsList,
      ToolbarWithBackBinding toolbarWithBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.separatorTop = separatorTop;
    this.separatorBottom = separatorBottom;
    this.settingsList = settingsList;
    this.toolbarWithBack = toolbarWithBack;
  }

  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public OutletSettingsViewModel getPresenter() {
    return mPresenter;
  }

  public abstract void setPresenter(@Nullable OutletSettingsViewModel presenter);
}
