/*
 * Holds references to a volume screen's views: two icons, a LoopView, a confirm button and a
 * VerticalSeekBar, plus a nested toolbar binding. LoopView and VerticalSeekBar are custom widget
 * types, held like any other view. The bound ToolbarViewModel and PresetVolumeViewModel live in
 * protected fields, written through abstract setters a subclass implements and read through
 * getters.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;

import app.viewmodel2.PresetVolumeViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentVolumeBinding extends ViewDataBinding {
  public final ImageView firstIcon;

  public final ImageView secondIcon;

  /**
   * Typed as the custom widget class, so its own API is available without casting.
   */
  public final LoopView loopView;

  public final Button confirmButton;

  public final VerticalSeekBar seekBar;

  public final ToolbarWithBackBinding stateHolder;

  protected ToolbarViewModel viewModel;

  protected PresetVolumeViewModel pickerItem;

  /**
   * firstIcon and secondIcon are both ImageView, so passing them in the wrong order compiles but
   * swaps the icons.
   */
  protected FragmentVolumeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView firstIcon, ImageView secondIcon, LoopView loopView, Button confirmButton,
      VerticalSeekBar seekBar, ToolbarWithBackBinding stateHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.loopView = loopView;
    this.confirmButton = confirmButton;
    this.seekBar = seekBar;
    this.stateHolder = stateHolder;
  }

  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  /**
   * Returns the stored PresetVolumeViewModel, null until a subclass's setPickerItem assigns it.
   */
  public PresetVolumeViewModel getPickerItem() {
    return pickerItem;
  }

  public abstract void setPickerItem(PresetVolumeViewModel pickerItem);
}
