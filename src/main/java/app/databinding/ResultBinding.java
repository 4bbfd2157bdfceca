/*
 * Holds a result screen: a result layout with success and failure icons and texts, and a buttons
 * layout with left, center and right buttons plus a primary button, all driven by a
 * ResultViewModel. The implementation reads the model from the protected viewModel field. It uses
 * it to decide which of the two layouts is visible and which model method a button press calls.
 * setViewModel is the only way in, as there is no getter.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.viewmodel2.ResultViewModel;

public abstract class ResultBinding extends androidx.databinding.ViewDataBinding {

      public final Button primaryButton;

      public final ConstraintLayout buttonsLayout;

      public final ImageView failureIcon;

      public final Button leftButton;

      public final Button centerButton;

      public final Button rightButton;

      public final ConstraintLayout resultLayout;

      public final ImageView resultIcon;

      public final TextView successText;

      public final TextView failureText;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected ResultViewModel viewModel;

  /**
   * Ten views are assigned by position. buttonsLayout and resultLayout are both ConstraintLayouts,
   * so swapping them would invert which group appears.
   */
  protected ResultBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,Button primaryButton ,ConstraintLayout buttonsLayout ,ImageView failureIcon ,Button leftButton ,Button centerButton ,Button rightButton ,ConstraintLayout resultLayout ,ImageView resultIcon ,TextView successText ,TextView failureText
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.buttonsLayout = buttonsLayout;
        this.failureIcon = failureIcon;
        this.leftButton = leftButton;
        this.centerButton = centerButton;
        this.rightButton = rightButton;
        this.resultLayout = resultLayout;
        this.resultIcon = resultIcon;
        this.successText = successText;
        this.failureText = failureText;
      }

  public abstract void setViewModel( ResultViewModel viewModel);


}
