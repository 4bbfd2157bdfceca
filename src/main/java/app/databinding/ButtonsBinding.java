/*
 * Holds the views of a layout with two material buttons, an icon and a text label, together with
 * the AzureLoginViewModel shown in it. The constructor receives views already found by a subclass
 * and keeps them in final fields. The model is read through getViewModel and set through the
 * abstract setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;

import app.viewmodel2.AzureLoginViewModel;

public abstract class ButtonsBinding extends androidx.databinding.ViewDataBinding {

      public final MaterialButton firstButton;

      public final MaterialButton secondButton;

      public final AppCompatImageView icon;

      public final AppCompatTextView label;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected AzureLoginViewModel viewModel;

  protected ButtonsBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,com.google.android.material.button.MaterialButton firstButton ,com.google.android.material.button.MaterialButton secondButton ,AppCompatImageView icon ,AppCompatTextView label
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.icon = icon;
        this.label = label;
      }

  /**
   * Returns whatever model is in viewModel, which is null until a subclass stores one there.
   */
  public AzureLoginViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel( AzureLoginViewModel viewModel);


}
