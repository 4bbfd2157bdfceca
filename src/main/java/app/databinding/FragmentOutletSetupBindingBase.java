/*
 * Holds three icons numbered per outlet, apply and cancel buttons, a divider, title and subtitle
 * texts and an included toolbar. Its variables are a ToolbarViewModel and an OutletSetupViewModel.
 * A subclass passes the views in constructor order and implements both setters. No getters are
 * declared, so the stored variables are reachable only through the protected fields.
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

import app.viewmodel2.OutletSetupViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentOutletSetupBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView outlet0Icon;

  @NonNull
  public final ImageView outlet1Icon;

  @NonNull
  public final ImageView outlet2Icon;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ToolbarWithBackBinding toolbarWithBack;

  @Bindable
  protected ToolbarViewModel mViewModel;

  @Bindable
  protected OutletSetupViewModel mPresenter;

  /**
   * The three icons share a type, as do the two buttons and the two texts. Their order in the call
   * must match the intended field, because a swap compiles and binds the wrong view.
   */
  protected FragmentOutletSetupBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView outlet0Icon, ImageView outlet1Icon, ImageView outlet2Icon, Button applyButton,
      View divider, TextView titleText, Button cancelButton, TextView subtitleText,
      ToolbarWithBackBinding toolbarWithBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.outlet0Icon = outlet0Icon;
    this.outlet1Icon = outlet1Icon;
    this.outlet2Icon = outlet2Icon;
    this.applyButton = applyButton;
    this.divider = divider;
    this.titleText = titleText;
    this.cancelButton = cancelButton;
    this.subtitleText = subtitleText;
    this.toolbarWithBack = toolbarWithBack;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public abstract void setPresenter(@Nullable OutletSetupViewModel presenter);
}
