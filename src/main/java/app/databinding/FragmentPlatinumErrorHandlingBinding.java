/*
 * Holds an error-handling screen's views: two buttons, two labels, an icon, a root
 * ConstraintLayout and a nested image-pair binding. It also keeps a buttons model and a toolbar
 * model in protected slots. Each slot has a getter that returns the field as it stands, null until
 * assigned, and an abstract setter that a concrete subclass must supply.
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

import app.errorhandling.PlatinumErrorHandlingViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentPlatinumErrorHandlingBinding extends ViewDataBinding {
  /**
   * Protected so a subclass can read it while binding.
   */
  protected PlatinumErrorHandlingViewModel mButtonsModel;

  protected ToolbarViewModel mViewModel;

  @NonNull
  public final Button buttonOne;

  @NonNull
  public final Button buttonTwo;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  /**
   * Holds a separate binding object rather than a view.
   */
  @NonNull
  public final ImagePairBinding buttonsHeader;

  @NonNull
  public final ConstraintLayout buttonsRoot;

  @NonNull
  public final ImageView buttonsIcon;

  /**
   * Arguments are matched purely by position. buttonOne and buttonTwo are both Buttons, as are
   * labelOne and labelTwo TextViews, so a swap compiles unnoticed.
   */
  protected FragmentPlatinumErrorHandlingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonOne, Button buttonTwo, TextView labelOne, TextView labelTwo,
      ImagePairBinding buttonsHeader, ConstraintLayout buttonsRoot, ImageView buttonsIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.buttonsHeader = buttonsHeader;
    this.buttonsRoot = buttonsRoot;
    this.buttonsIcon = buttonsIcon;
  }

  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public PlatinumErrorHandlingViewModel getButtonsModel() {
    return mButtonsModel;
  }

  /**
   * Abstract; getButtonsModel returns only what the subclass stores.
   */
  public abstract void setButtonsModel(@Nullable PlatinumErrorHandlingViewModel buttonsModel);
}
