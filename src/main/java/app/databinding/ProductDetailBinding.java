/*
 * Holds nineteen views of one item layout, plus a PresetItemViewModel variable: nine ImageViews,
 * five TextViews, three ConstraintLayout containers and two Buttons (apply and delete). A subclass
 * locates every view, passes them to the constructor in its fixed order and implements
 * setViewModel. getViewModel returns the value last stored. The base class only keeps the
 * references and leaves all binding logic to the subclass.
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

import app.viewmodel2.PresetItemViewModel;

public abstract class ProductDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button applyButton;

  @NonNull
  public final ImageView presetBgImg;

  @NonNull
  public final ConstraintLayout presetContainer;

  @NonNull
  public final ImageView flowIcon;

  @NonNull
  public final ImageView temperatureIcon;

  @NonNull
  public final ImageView bathIcon;

  @NonNull
  public final ImageView secondaryIcon;

  @NonNull
  public final TextView flowText;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final ImageView placeholderIcon;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView presetNameText;

  @NonNull
  public final ConstraintLayout flowContainer;

  @NonNull
  public final TextView menuText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final ConstraintLayout buttonContainer;

  /**
   * Null until setViewModel is called. The abstract setter decides how a new item value reaches
   * the nineteen views.
   */
  @Bindable
  protected PresetItemViewModel mViewModel;

  /**
   * Arguments of one type are told apart only by position. For example, swapping flowIcon and
   * temperatureIcon compiles, and each icon's updates then land on the other's view. The same
   * applies to the ImageView run from menuIcon to rightIcon and to the five texts.
   */
  protected ProductDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button applyButton, ImageView presetBgImg, ConstraintLayout presetContainer,
      ImageView flowIcon, ImageView temperatureIcon, ImageView bathIcon, ImageView secondaryIcon,
      TextView flowText, TextView temperatureText, ImageView menuIcon, ImageView placeholderIcon,
      ImageView leftIcon, ImageView rightIcon, TextView presetNameText,
      ConstraintLayout flowContainer, TextView menuText, TextView titleText, Button deleteButton,
      ConstraintLayout buttonContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyButton = applyButton;
    this.presetBgImg = presetBgImg;
    this.presetContainer = presetContainer;
    this.flowIcon = flowIcon;
    this.temperatureIcon = temperatureIcon;
    this.bathIcon = bathIcon;
    this.secondaryIcon = secondaryIcon;
    this.flowText = flowText;
    this.temperatureText = temperatureText;
    this.menuIcon = menuIcon;
    this.placeholderIcon = placeholderIcon;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.presetNameText = presetNameText;
    this.flowContainer = flowContainer;
    this.menuText = menuText;
    this.titleText = titleText;
    this.deleteButton = deleteButton;
    this.buttonContainer = buttonContainer;
  }

  public PresetItemViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable PresetItemViewModel viewModel);
}
