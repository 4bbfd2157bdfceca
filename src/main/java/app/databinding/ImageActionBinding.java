/*
 * Declares the view references of a row with two images, a label and an action button, bound to
 * one product view model that a subclass stores through setItemModel.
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

import app.platinum2.ProductViewModel;

public abstract class ImageActionBinding extends ViewDataBinding {

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final TextView labelView;

  /**
   * Set through the abstract setItemModel. It stays null until then, and getItemModel returns it
   * as is.
   */
  @Bindable
  protected ProductViewModel mItemModel;

  @NonNull
  public final ImageView rightImage;

  /**
   * Views arrive as left image, button, right image, label. The subclass must follow this order.
   */
  protected ImageActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftImage, Button actionButton, ImageView rightImage, TextView labelView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftImage = leftImage;
    this.actionButton = actionButton;
    this.rightImage = rightImage;
    this.labelView = labelView;
  }

  public ProductViewModel getItemModel() {
    return mItemModel;
  }

  public abstract void setItemModel(@Nullable ProductViewModel itemModel);
}
