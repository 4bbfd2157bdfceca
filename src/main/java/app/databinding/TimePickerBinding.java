/*
 * Abstract binding for a time picker screen with LoopView hour and minute wheels, a
 * VerticalSeekBar, an icon, a title, a confirm button and an included back toolbar. It keeps a
 * ToolbarViewModel and a TimerViewModel, each with a getter over its protected field and an
 * abstract setter for a subclass. The constructor forwards the framework arguments to
 * ViewDataBinding and then stores each widget.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;

import app.viewmodel2.TimerViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class TimePickerBinding extends ViewDataBinding {

  public final ConstraintLayout rootLayout;

  public final ImageView icon;

  public final TextView titleText;

  public final LoopView hourPicker;

  public final Button confirmButton;

  /**
   * Shares the LoopView type with hourPicker, so swapping the two constructor arguments would
   * still compile but exchange the hour and minute wheels.
   */
  public final LoopView minutePicker;

  public final VerticalSeekBar seekBar;

  /** Included toolbar layout */
  public final ToolbarWithBackBinding toolbar;

  protected ToolbarViewModel viewModel;

  /**
   * Null until a subclass stores a model, and getPickerViewModel returns it as is.
   */
  protected TimerViewModel pickerViewModel;

  protected TimePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView icon, TextView titleText, LoopView hourPicker,
      Button confirmButton, LoopView minutePicker, VerticalSeekBar seekBar,
      ToolbarWithBackBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.icon = icon;
    this.titleText = titleText;
    this.hourPicker = hourPicker;
    this.confirmButton = confirmButton;
    this.minutePicker = minutePicker;
    this.seekBar = seekBar;
    this.toolbar = toolbar;
  }

  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  public TimerViewModel getPickerViewModel() {
    return pickerViewModel;
  }

  public abstract void setPickerViewModel(TimerViewModel pickerViewModel);
}
