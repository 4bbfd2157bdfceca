/*
 * Gives code typed access to a product card's views and to its PairedProductItemViewModel. A
 * subclass finds the views and passes them to the constructor in the fixed order icon1, button1,
 * layout1 and onward. It also implements setCardState; getCardState then reads the model held in
 * cardModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.viewmodel2.PairedProductItemViewModel;

/**
 * Holds a product card: seven icons, two buttons, two texts and two constraint layouts, bound to
 * one PairedProductItemViewModel.
 */
public abstract class CardBinding extends androidx.databinding.ViewDataBinding {

      public final ImageView icon1;

      public final Button button1;

      public final ConstraintLayout layout1;

      public final ImageView icon2;

      public final ImageView icon3;

      public final ImageView icon4;

      public final TextView text1;

      public final TextView text2;

      public final ImageView icon5;

      public final ImageView icon6;

      public final Button button2;

      public final ConstraintLayout layout2;

      public final ImageView icon7;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected PairedProductItemViewModel cardModel;

  /**
   * The views are assigned by position, so a caller that swaps two same-typed arguments, such as
   * icon2 and icon3, gets those views exchanged without any compile error.
   */
  protected CardBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,ImageView icon1 ,Button button1 ,ConstraintLayout layout1 ,ImageView icon2 ,ImageView icon3 ,ImageView icon4 ,TextView text1 ,TextView text2 ,ImageView icon5 ,ImageView icon6 ,Button button2 ,ConstraintLayout layout2 ,ImageView icon7
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.icon1 = icon1;
        this.button1 = button1;
        this.layout1 = layout1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.text1 = text1;
        this.text2 = text2;
        this.icon5 = icon5;
        this.icon6 = icon6;
        this.button2 = button2;
        this.layout2 = layout2;
        this.icon7 = icon7;
      }

  /**
   * Returns cardModel, which stays null until a subclass stores a model in it.
   */
  public PairedProductItemViewModel getCardState() {
    return cardModel;
  }

  public abstract void setCardState( PairedProductItemViewModel cardState);


}
