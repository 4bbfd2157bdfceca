/*
 * Abstract binding for a screen that pairs a password field and an action button with three
 * images, two labels and two constraint containers, and keeps a WifiSetupViewModel slot. A
 * subclass supplies all widgets through the protected constructor. That constructor forwards the
 * framework arguments to ViewDataBinding first and then fills the final fields, and setViewModel
 * is left abstract.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.WifiSetupViewModel;

public abstract class AddDeviceBinding extends ViewDataBinding {

  public final ImageView firstImage;

  public final ImageView secondImage;

  public final EditText passwordInput;

  public final ConstraintLayout firstContainer;

  public final ConstraintLayout secondContainer;

  public final Button actionButton;

  public final TextView firstLabel;

  public final ImageView thirdImage;

  public final TextView secondLabel;

  /**
   * Null until a subclass stores a model, and getViewModel returns it unchanged, so callers may
   * receive null.
   */
  protected WifiSetupViewModel viewModel;

  protected AddDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView firstImage, ImageView secondImage, EditText passwordInput, ConstraintLayout firstContainer,
      ConstraintLayout secondContainer, Button actionButton, TextView firstLabel,
      ImageView thirdImage, TextView secondLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.passwordInput = passwordInput;
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
    this.actionButton = actionButton;
    this.firstLabel = firstLabel;
    this.thirdImage = thirdImage;
    this.secondLabel = secondLabel;
  }

  public WifiSetupViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(WifiSetupViewModel viewModel);
}
