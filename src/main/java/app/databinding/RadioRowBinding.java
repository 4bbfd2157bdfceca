/*
 * Holds a radio row: a container, a divider, an AppCompat radio button and its label, bound to one
 * FeedbackTypeViewModel. The model is written only through the abstract setRadioItem, and no
 * getter is offered.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.FeedbackTypeViewModel;

public abstract class RadioRowBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final View divider;

  public final AppCompatRadioButton radioButton;

  public final AppCompatTextView labelText;

  /**
   * Protected and without a getter, so it is visible only to subclasses and null until
   * setRadioItem assigns it.
   */
  protected FeedbackTypeViewModel radioItem;

  /**
   * radioButton and labelText are separate views, so the button's own text and the label are set
   * independently.
   */
  protected RadioRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, View divider, AppCompatRadioButton radioButton,
      AppCompatTextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.radioButton = radioButton;
    this.labelText = labelText;
  }

  public abstract void setRadioItem(FeedbackTypeViewModel radioItem);
}
