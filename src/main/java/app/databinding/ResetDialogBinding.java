/*
 * Holds the views of a reset dialog: a title text, a description text, a check box, and no and yes
 * buttons. It carries no model. A subclass finds the views and hands them to the constructor, and
 * callers attach behaviour to the buttons and read the check box directly.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

public abstract class ResetDialogBinding extends androidx.databinding.ViewDataBinding {

      public final AppCompatCheckBox checkBox;

      public final TextView titleText;

      public final Button noButton;

      public final TextView descText;

      public final Button yesButton;

  protected ResetDialogBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,AppCompatCheckBox checkBox ,TextView titleText ,Button noButton ,TextView descText ,Button yesButton
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.noButton = noButton;
        this.descText = descText;
        this.yesButton = yesButton;
      }

}
