/*
 * Binds a confirm/cancel bar layout whose seven views, including a header held as its own object,
 * are fixed in final fields by the protected constructor. Two @Bindable slots, a toolbar model and
 * a Wi-Fi provisioning model, are read through plain getters and written through abstract setters
 * that a subclass implements, so reading them never triggers an update.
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

import app.viewmodel2.ToolbarViewModel;
import app.viewmodel2.WifiProvisioningViewModel;

public abstract class ConfirmBarBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Held as one object of its own type rather than as loose views, so the header's inner views are
   * reached through it.
   */
  @NonNull
  public final ToolbarWithBackBinding headerInclude;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @Bindable
  protected ToolbarViewModel deviceModel;

  @Bindable
  protected WifiProvisioningViewModel timerModel;

  /**
   * Both buttons are Buttons in adjacent positions, so passing cancel and confirm the other way
   * round would compile yet attach each field to the wrong view.
   */
  protected ConfirmBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ToolbarWithBackBinding headerInclude, TextView titleText,
      ImageView iconImage, TextView valueText, Button cancelButton, Button confirmButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.headerInclude = headerInclude;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.valueText = valueText;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  public ToolbarViewModel getDeviceModel() {
    return deviceModel;
  }

  public abstract void setDeviceModel(@Nullable ToolbarViewModel deviceModel);

  public WifiProvisioningViewModel getTimerModel() {
    return timerModel;
  }

  public abstract void setTimerModel(@Nullable WifiProvisioningViewModel timerModel);
}
