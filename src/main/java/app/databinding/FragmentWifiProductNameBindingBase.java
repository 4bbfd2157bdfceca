/*
 * Exposes nine views of a product-name entry screen as final fields filled once by the protected
 * constructor, among them an EditText input, a check image and an error text. A single @Bindable
 * name-input model is read through getInputModel and written through an abstract setter that a
 * subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.BathroomNameViewModel;

public abstract class FragmentWifiProductNameBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  /**
   * The EditText itself is exposed, so callers can read or edit its text directly through this
   * field.
   */
  @NonNull
  public final EditText inputField;

  @NonNull
  public final ConstraintLayout leftLayout;

  @NonNull
  public final ConstraintLayout rightLayout;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final TextView errorText;

  @Bindable
  protected BathroomNameViewModel inputModel;

  /**
   * Several parameters share a type (two layouts, three text views, two images), so argument order
   * alone decides which view each field gets.
   */
  protected FragmentWifiProductNameBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, EditText inputField, ConstraintLayout leftLayout,
      ConstraintLayout rightLayout, Button actionButton, TextView titleText, TextView hintText,
      ImageView checkImage, TextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.inputField = inputField;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.hintText = hintText;
    this.checkImage = checkImage;
    this.errorText = errorText;
  }

  public BathroomNameViewModel getInputModel() {
    return inputModel;
  }

  public abstract void setInputModel(@Nullable BathroomNameViewModel inputModel);
}
