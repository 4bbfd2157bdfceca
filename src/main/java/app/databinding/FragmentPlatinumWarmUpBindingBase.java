/*
 * Holds a warm-up screen's views: two ConstraintLayout containers, a save button, a status icon
 * and text, a warm-up icon, title and description, and an included toolbar. Its variables are a
 * ToolbarViewModel and a PlatinumWarmUpViewModel. A subclass passes the views in constructor order
 * and implements the two abstract setters. No getters are declared, so the variables are reachable
 * only through the protected fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.platinum.warmup.PlatinumWarmUpViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentPlatinumWarmUpBindingBase extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout warmUpContainer;

  @NonNull
  public final ConstraintLayout warmUpStatusContainer;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView warmUpIcon;

  @NonNull
  public final TextView warmUpTitle;

  @NonNull
  public final TextView warmUpDescription;

  @NonNull
  public final ToolbarWithBackBinding toolbarWithBack;

  /**
   * Null until setViewModel is called. The abstract setter leaves storing the value and requesting
   * a rebind to the subclass.
   */
  @Bindable
  protected ToolbarViewModel mViewModel;

  @Bindable
  protected PlatinumWarmUpViewModel mPresenter;

  /**
   * Same-typed parameters are matched only by position: the two containers, the two icons and the
   * three texts. For example, swapping warmUpTitle and warmUpDescription compiles but puts each
   * text on the other's view.
   */
  protected FragmentPlatinumWarmUpBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout warmUpContainer, ConstraintLayout warmUpStatusContainer, Button saveButton,
      ImageView statusIcon, TextView statusText, ImageView warmUpIcon, TextView warmUpTitle,
      TextView warmUpDescription, ToolbarWithBackBinding toolbarWithBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.warmUpContainer = warmUpContainer;
    this.warmUpStatusContainer = warmUpStatusContainer;
    this.saveButton = saveButton;
    this.statusIcon = statusIcon;
    this.statusText = statusText;
    this.warmUpIcon = warmUpIcon;
    this.warmUpTitle = warmUpTitle;
    this.warmUpDescription = warmUpDescription;
    this.toolbarWithBack = toolbarWithBack;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public abstract void setPresenter(@Nullable PlatinumWarmUpViewModel presenter);
}
