/*
 * Holds a screen of three icons, five text views, two buttons and an included toolbar-with-back
 * footer, backed by a WifiConnectViewModel and a ToolbarViewModel. Both models enter only through
 * the abstract setters setInfoState and setUiState. No getter is declared, so code outside the
 * binding hierarchy cannot read back which model is shown.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.viewmodel2.ToolbarViewModel;
import app.viewmodel2.WifiConnectViewModel;

public abstract class InfoBinding extends androidx.databinding.ViewDataBinding {

      public final ImageView icon;

      public final TextView text1;

      public final TextView text2;

      public final TextView text3;

      public final ToolbarWithBackBinding footer;

      public final Button button1;

      public final TextView text4;

      public final TextView text5;

      public final Button button2;

      public final ImageView icon2;

      public final ImageView icon3;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected WifiConnectViewModel infoModel;
          /*
   * This field stores a reference to currently displayed view model.
   */
  protected ToolbarViewModel uiModel;

  /**
   * The footer binding comes fifth, between text3 and button1, so a caller must keep that position
   * when passing the arguments.
   */
  protected InfoBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,ImageView icon ,TextView text1 ,TextView text2 ,TextView text3 ,ToolbarWithBackBinding footer ,Button button1 ,TextView text4 ,TextView text5 ,Button button2 ,ImageView icon2 ,ImageView icon3
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.footer = footer;
        this.button1 = button1;
        this.text4 = text4;
        this.text5 = text5;
        this.button2 = button2;
        this.icon2 = icon2;
        this.icon3 = icon3;
      }

  public abstract void setUiState( ToolbarViewModel uiState);

  public abstract void setInfoState( WifiConnectViewModel infoState);


}
