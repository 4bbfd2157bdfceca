/*
 * Groups the views of a screen with three icons, five text views, two buttons and an included
 * toolbar-with-back footer. Two models back it: a ButtonViewModel held in deviceModel and a
 * ToolbarViewModel held in uiModel. The getters read those fields directly. The abstract setters
 * leave to a subclass both storing the value and refreshing the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.viewmodel2.ButtonViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class DeviceInfoBinding extends androidx.databinding.ViewDataBinding {

      public final ImageView iconFirst;

      public final ImageView iconSecond;

      public final ImageView iconThird;

      public final TextView titleText;

      public final Button actionButton;

      public final TextView valueText;

      public final TextView labelText;

      public final TextView detailText;

      public final Button secondButton;

      public final TextView noteText;

      public final ToolbarWithBackBinding footer;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected ButtonViewModel deviceModel;
          /*
   * This field stores a reference to currently displayed view model.
   */
  protected ToolbarViewModel uiModel;

  /**
   * Eleven views arrive in layout order and are kept unchanged for the life of the binding. The
   * two Button parameters share a type, as do the several TextView parameters, so their order is
   * the only thing telling them apart.
   */
  protected DeviceInfoBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,ImageView iconFirst ,ImageView iconSecond ,ImageView iconThird ,TextView titleText ,Button actionButton ,TextView valueText ,TextView labelText ,TextView detailText ,Button secondButton ,TextView noteText ,ToolbarWithBackBinding footer
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.valueText = valueText;
        this.labelText = labelText;
        this.detailText = detailText;
        this.secondButton = secondButton;
        this.noteText = noteText;
        this.footer = footer;
      }

  public ToolbarViewModel getUiState() {
    return uiModel;
  }

  public abstract void setUiState( ToolbarViewModel uiState);

  public ButtonViewModel getDeviceState() {
    return deviceModel;
  }

  public abstract void setDeviceState( ButtonViewModel deviceState);


}
