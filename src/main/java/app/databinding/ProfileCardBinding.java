/*
 * Holds the fifteen views of a profile card screen in final fields set once by the protected
 * constructor: four layouts, five texts, four images, a save button and a header object. Two
 * @Bindable variables, a toolbar model and a display-mode model, are read through getters and
 * written through abstract setters implemented by a subclass.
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

import app.platinum.brightness.PlatinumDisplayModeViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ProfileCardBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout midLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ConstraintLayout sideLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final ImageView editImage;

  @NonNull
  public final TextView labelText;

  /**
   * Held as one object of its own type; the header's own views are reached through it, not through
   * fields here.
   */
  @NonNull
  public final ToolbarWithBackBinding headerInclude;

  @NonNull
  public final Button saveButton;

  @Bindable
  protected ToolbarViewModel deviceModel;

  /**
   * Typed as the display-mode view model; getProfileModel returns it as stored, and it is null
   * before any assignment.
   */
  @Bindable
  protected PlatinumDisplayModeViewModel profileModel;

  /**
   * Among the parameters are four ConstraintLayouts, five TextViews and four ImageViews, so
   * position alone maps each view to its field, and the body copies them in the order they are
   * declared.
   */
  protected ProfileCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout topLayout, ConstraintLayout midLayout, ConstraintLayout bottomLayout,
      ConstraintLayout sideLayout, TextView titleText, ImageView avatarImage,
      TextView subtitleText, ImageView badgeImage, ImageView closeImage, TextView valueText,
      TextView unitText, ImageView editImage, TextView labelText,
      ToolbarWithBackBinding headerInclude, Button saveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topLayout = topLayout;
    this.midLayout = midLayout;
    this.bottomLayout = bottomLayout;
    this.sideLayout = sideLayout;
    this.titleText = titleText;
    this.avatarImage = avatarImage;
    this.subtitleText = subtitleText;
    this.badgeImage = badgeImage;
    this.closeImage = closeImage;
    this.valueText = valueText;
    this.unitText = unitText;
    this.editImage = editImage;
    this.labelText = labelText;
    this.headerInclude = headerInclude;
    this.saveButton = saveButton;
  }

  public ToolbarViewModel getDeviceModel() {
    return deviceModel;
  }

  public abstract void setDeviceModel(@Nullable ToolbarViewModel deviceModel);

  public PlatinumDisplayModeViewModel getProfileModel() {
    return profileModel;
  }

  public abstract void setProfileModel(@Nullable PlatinumDisplayModeViewModel profileModel);
}
