/*
 * Holds a screen with a button, a LoopView wheel, a VerticalSeekBar, an icon and an included
 * toolbar-with-back footer. A PlatinumTemperatureViewModel in optionModel and a ToolbarViewModel
 * in uiModel back the screen. The getters return those fields, and the abstract setters are where
 * a subclass stores a new model and refreshes the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;

import app.control.PlatinumTemperatureViewModel;
import app.viewmodel2.ToolbarViewModel;

import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;

public abstract class FragmentPlatinumTemperatureBinding extends androidx.databinding.ViewDataBinding {

      public final Button button;

      public final LoopView loopView;

      public final VerticalSeekBar verticalSeekBar;

      public final AppCompatImageView icon;

      public final ToolbarWithBackBinding footer;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected PlatinumTemperatureViewModel optionModel;
          /*
   * This field stores a reference to currently displayed view model.
   */
  protected ToolbarViewModel uiModel;

  protected FragmentPlatinumTemperatureBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,Button button ,LoopView loopView ,VerticalSeekBar verticalSeekBar ,AppCompatImageView icon ,ToolbarWithBackBinding footer
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.loopView = loopView;
        this.verticalSeekBar = verticalSeekBar;
        this.icon = icon;
        this.footer = footer;
      }

  public ToolbarViewModel getUiState() {
    return uiModel;
  }

  public abstract void setUiState( ToolbarViewModel uiState);

  public PlatinumTemperatureViewModel getOptionState() {
    return optionModel;
  }

  /**
   * getOptionState returns optionModel, so the value passed here is visible through that getter
   * only if the implementation writes it to optionModel.
   */
  public abstract void setOptionState( PlatinumTemperatureViewModel conditionState);


}
