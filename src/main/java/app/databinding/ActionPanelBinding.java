/*
 * Holds typed references to the seven views of one panel layout plus two @Bindable view-model
 * slots, so callers reach views without lookups. A concrete subclass supplies the views through
 * the protected constructor and implements the two setters, while the getters only read back the
 * protected fields.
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

import app.viewmodel2.SettingViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ActionPanelBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ToolbarWithBackBinding headerInclude;

  /**
   * Returned by getScheduleModel; it stays null until something assigns it, such as the subclass's
   * setScheduleModel implementation.
   */
  @Bindable
  protected SettingViewModel scheduleModel;

  @Bindable
  protected ToolbarViewModel deviceModel;

  /**
   * Views arrive already resolved, and each is stored once in a final field, so the panel's view
   * set is fixed for the life of this object.
   */
  protected ActionPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, TextView titleText, TextView descriptionText, ImageView iconImage,
      Button secondaryButton, TextView statusText, ToolbarWithBackBinding headerInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.iconImage = iconImage;
    this.secondaryButton = secondaryButton;
    this.statusText = statusText;
    this.headerInclude = headerInclude;
  }

  public SettingViewModel getScheduleModel() {
    return scheduleModel;
  }

  public abstract void setScheduleModel(@Nullable SettingViewModel scheduleModel);

  public ToolbarViewModel getDeviceModel() {
    return deviceModel;
  }

  public abstract void setDeviceModel(@Nullable ToolbarViewModel deviceModel);
}
