/*
 * Gives a device card's views as final fields set once by the constructor, plus a protected model
 * slot that getDeviceModel returns as it stands. A concrete subclass fills that slot through the
 * abstract setter, and the slot stays null until then. Nothing in this class writes to the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PairedProductItemViewModel;

/**
 * Device card bound to a PairedProductItemViewModel, kept in mDeviceModel; it holds two buttons, seven
 * images and two text views.
 */
public abstract class DeviceBinding extends ViewDataBinding {
  /**
   * Null until the subclass assigns it; protected so that subclass can read it when binding.
   */
  protected PairedProductItemViewModel mDeviceModel;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final Button deviceButton;

  /**
   * deviceLayout and deviceContainer are two distinct ConstraintLayout fields.
   */
  @NonNull
  public final ConstraintLayout deviceLayout;

  @NonNull
  public final ImageView deviceImageOne;

  @NonNull
  public final ImageView deviceImageTwo;

  @NonNull
  public final ImageView deviceImageThree;

  @NonNull
  public final TextView deviceTitle;

  @NonNull
  public final TextView deviceSubtitle;

  @NonNull
  public final ImageView deviceStatusOne;

  @NonNull
  public final ImageView deviceStatusTwo;

  @NonNull
  public final Button deviceActionButton;

  @NonNull
  public final ConstraintLayout deviceContainer;

  public final ImageView deviceBadge;

  /**
   * Argument order is the only link between parameters and fields. For example, deviceImageOne,
   * deviceImageTwo and deviceImageThree are adjacent ImageViews, so swapping any two still
   * compiles and silently swaps the views.
   */
  protected DeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView deviceIcon, Button deviceButton, ConstraintLayout deviceLayout,
      ImageView deviceImageOne, ImageView deviceImageTwo, ImageView deviceImageThree,
      TextView deviceTitle, TextView deviceSubtitle, ImageView deviceStatusOne,
      ImageView deviceStatusTwo, Button deviceActionButton, ConstraintLayout deviceContainer,
      ImageView deviceBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceIcon = deviceIcon;
    this.deviceButton = deviceButton;
    this.deviceLayout = deviceLayout;
    this.deviceImageOne = deviceImageOne;
    this.deviceImageTwo = deviceImageTwo;
    this.deviceImageThree = deviceImageThree;
    this.deviceTitle = deviceTitle;
    this.deviceSubtitle = deviceSubtitle;
    this.deviceStatusOne = deviceStatusOne;
    this.deviceStatusTwo = deviceStatusTwo;
    this.deviceActionButton = deviceActionButton;
    this.deviceContainer = deviceContainer;
    this.deviceBadge = deviceBadge;
  }

  public PairedProductItemViewModel getDeviceModel() {
    return mDeviceModel;
  }

  /**
   * Abstract; the concrete subclass decides how the value reaches mDeviceModel and the views.
   */
  public abstract void setDeviceModel(@Nullable PairedProductItemViewModel deviceModel);
}
