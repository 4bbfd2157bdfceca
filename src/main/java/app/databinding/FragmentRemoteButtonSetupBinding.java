/*
 * Declares the view references of a remote button setup screen: four row views, three labels, two
 * icons and an included back-toolbar, plus two bindable view models. A subclass passes the views
 * through the constructor and implements the setters, which store each model and schedule a
 * rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ShowerViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentRemoteButtonSetupBinding extends ViewDataBinding {

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final ImageView firstIcon;

  /**
   * Rows are plain View references. Only the first three rows have a matching label field, and
   * only the first two have an icon.
   */
  @NonNull
  public final View firstRow;

  @NonNull
  public final View fourthRow;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final View secondRow;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final View thirdRow;

  @Bindable
  protected ShowerViewModel mSettingsViewModel;

  @Bindable
  protected ToolbarViewModel mViewModel;

  /**
   * Binding of the included back-toolbar, so its views are reached through it.
   */
  @NonNull
  public final ToolbarWithBackBinding toolbar;

  /**
   * The views arrive rows first, then labels and icons, then the toolbar. The subclass must pass
   * them in this order.
   */
  protected FragmentRemoteButtonSetupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View firstRow, View secondRow, View thirdRow, View fourthRow, TextView firstLabel,
      ImageView firstIcon, TextView secondLabel, ImageView secondIcon, TextView thirdLabel,
      ToolbarWithBackBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.firstLabel = firstLabel;
    this.firstIcon = firstIcon;
    this.secondLabel = secondLabel;
    this.secondIcon = secondIcon;
    this.thirdLabel = thirdLabel;
    this.toolbar = toolbar;
  }

  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  /**
   * Returns the last value given to setSettingsViewModel, or null.
   */
  public ShowerViewModel getSettingsViewModel() {
    return mSettingsViewModel;
  }

  public abstract void setSettingsViewModel(@Nullable ShowerViewModel settingsViewModel);
}
