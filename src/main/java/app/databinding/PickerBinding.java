/*
 * Holds a screen with two LoopView wheels side by side, a confirm button, a VerticalSeekBar, two
 * icons, a label, a container layout and an included toolbar-with-back footer. A
 * PlatinumDurationViewModel and a ToolbarViewModel back it. Each model has a getter reading its
 * protected field and an abstract setter that a subclass implements to store the model and refresh
 * the views. Both fields are null until those setters run.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.platinum.duration.PlatinumDurationViewModel;
import app.viewmodel2.ToolbarViewModel;

import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;

public abstract class PickerBinding extends androidx.databinding.ViewDataBinding {

      public final ConstraintLayout container;

      public final ImageView icon;

      public final TextView label;

      public final ImageView secondIcon;

      public final LoopView pickerLeft;

      public final Button confirmButton;

      public final LoopView pickerRight;

      public final VerticalSeekBar volumeBar;

      public final ToolbarWithBackBinding footer;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected PlatinumDurationViewModel pickerModel;
          /*
   * This field stores a reference to currently displayed view model.
   */
  protected ToolbarViewModel uiModel;

  /**
   * pickerLeft and pickerRight share the type LoopView, and icon and secondIcon share ImageView,
   * so only argument order decides which wheel or icon each field ends up holding.
   */
  protected PickerBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,ConstraintLayout container ,ImageView icon ,TextView label ,ImageView secondIcon ,LoopView pickerLeft ,Button confirmButton ,LoopView pickerRight ,VerticalSeekBar volumeBar ,ToolbarWithBackBinding footer
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.icon = icon;
        this.label = label;
        this.secondIcon = secondIcon;
        this.pickerLeft = pickerLeft;
        this.confirmButton = confirmButton;
        this.pickerRight = pickerRight;
        this.volumeBar = volumeBar;
        this.footer = footer;
      }

  public ToolbarViewModel getUiState() {
    return uiModel;
  }

  public abstract void setUiState( ToolbarViewModel uiState);

  public PlatinumDurationViewModel getPickerState() {
    return pickerModel;
  }

  public abstract void setPickerState( PlatinumDurationViewModel pickerState);


}
