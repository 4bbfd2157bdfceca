/*
 * Holds a save button, a LoopView wheel, a VerticalSeekBar, an indicator image and an included
 * toolbar, with a ToolbarViewModel and an OutletConfigViewModel as variables. Only abstract
 * setters are declared, so the subclass stores the variables in the protected fields and there is
 * no public getter for either.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;

import app.viewmodel2.OutletConfigViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class TemperatureWheelPickerBinding extends ViewDataBinding {
  @NonNull
  public final Button saveButton;

  @NonNull
  public final LoopView loopView;

  @NonNull
  public final VerticalSeekBar seekBar;

  @NonNull
  public final ImageView indicatorImage;

  /**
   * This is a nested binding rather than a view, so the toolbar's own views are reached through
   * its fields.
   */
  @NonNull
  public final ToolbarWithBackBinding toolbarWithBack;

  /**
   * Null until setViewModel is called. It is read only through this protected field.
   */
  @Bindable
  protected ToolbarViewModel mViewModel;

  @Bindable
  protected OutletConfigViewModel mPresenter;

  protected TemperatureWheelPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button saveButton, LoopView loopView, VerticalSeekBar seekBar,
      ImageView indicatorImage, ToolbarWithBackBinding toolbarWithBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = saveButton;
    this.loopView = loopView;
    this.seekBar = seekBar;
    this.indicatorImage = indicatorImage;
    this.toolbarWithBack = toolbarWithBack;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public abstract void setPresenter(@Nullable OutletConfigViewModel presenter);
}
