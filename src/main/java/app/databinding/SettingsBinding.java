/*
 * Holds a panel of four constraint-layout rows with a title, nine text labels, two seek bars,
 * three image views and an image close button, tied to a PlatinumProductControlViewModel. The
 * class only stores the views and declares the protected settingsModel field. With no getter or
 * setter here, storing a model and pushing its values into the seek bars and labels is left to a
 * subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.platinum.control.PlatinumProductControlViewModel;

public abstract class SettingsBinding extends androidx.databinding.ViewDataBinding {

      public final TextView titleText;

      public final ConstraintLayout row1Layout;

      public final TextView label0;

      public final SeekBar volumeBar;

      public final ConstraintLayout row2Layout;

      public final ImageView iconView;

      public final ImageButton closeButton;

      public final ConstraintLayout row3Layout;

      public final TextView label1;

      public final TextView label2;

      public final TextView label3;

      public final TextView label4;

      public final TextView label5;

      public final TextView label6;

      public final TextView label7;

      public final ConstraintLayout row4Layout;

      public final TextView label8;

      public final ImageView icon2;

      public final SeekBar seekBar2;

      public final ImageView icon3;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected PlatinumProductControlViewModel settingsModel;

  /**
   * Twenty views are assigned by position. volumeBar and seekBar2 share the type SeekBar, and the
   * nine labels share TextView, so reordering arguments silently binds a different view to each
   * field.
   */
  protected SettingsBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,TextView titleText ,ConstraintLayout row1Layout ,TextView label0 ,SeekBar volumeBar ,ConstraintLayout row2Layout ,ImageView iconView ,ImageButton closeButton ,ConstraintLayout row3Layout ,TextView label1 ,TextView label2 ,TextView label3 ,TextView label4 ,TextView label5 ,TextView label6 ,TextView label7 ,ConstraintLayout row4Layout ,TextView label8 ,ImageView icon2 ,SeekBar seekBar2 ,ImageView icon3
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.row1Layout = row1Layout;
        this.label0 = label0;
        this.volumeBar = volumeBar;
        this.row2Layout = row2Layout;
        this.iconView = iconView;
        this.closeButton = closeButton;
        this.row3Layout = row3Layout;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.row4Layout = row4Layout;
        this.label8 = label8;
        this.icon2 = icon2;
        this.seekBar2 = seekBar2;
        this.icon3 = icon3;
      }

}
