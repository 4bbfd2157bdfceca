/*
 * Wraps an avatar layout's five views as final fields set by the protected constructor, and
 * declares two @Bindable variables: a usage view model and a URL string. Unlike its sibling
 * bindings it has no getters, so outside code writes the variables only through the abstract
 * setters a subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.usage.UsageViewModel;

public abstract class AvatarBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView avatarImage;

  @NonNull
  public final AppCompatImageView badgeImage;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final AppCompatTextView nameText;

  @Bindable
  protected UsageViewModel avatarModel;

  @Bindable
  protected String avatarUrl;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observable local fields the
   * base class tracks.
   */
  protected AvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView avatarImage, AppCompatImageView badgeImage, ConstraintLayout topLayout,
      ConstraintLayout bottomLayout, AppCompatTextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.nameText = nameText;
  }

  public abstract void setAvatarModel(@Nullable UsageViewModel avatarModel);

  public abstract void setAvatarUrl(@Nullable String avatarUrl);
}
