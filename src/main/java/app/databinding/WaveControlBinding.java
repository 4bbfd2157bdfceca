/*
 * Exposes the twenty-eight views of a wave control layout as final fields set once by the
 * protected constructor: fourteen texts, two seek bars, four image views, a play ImageButton, a
 * WaveView and six ConstraintLayouts. One @Bindable outlet model is read by getWaveModel and
 * written by an abstract setter that a subclass implements. No listeners are attached to the seek
 * bars or the play button here.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dordalor.miraapp.ui.customview.wave.WaveView;

import app.viewmodel2.OutletViewModel;

public abstract class WaveControlBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ConstraintLayout controlLayout;

  @NonNull
  public final TextView labelText;

  /**
   * seekBar and secondSeekBar share a type, so only constructor position tells them apart.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ConstraintLayout leftLayout;

  @NonNull
  public final ConstraintLayout centerLayout;

  @NonNull
  public final ConstraintLayout rightLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageButton playButton;

  /**
   * This class only stores the reference and calls nothing on it.
   */
  @NonNull
  public final WaveView waveView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView volumeText;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final TextView minText;

  @NonNull
  public final TextView maxText;

  @NonNull
  public final TextView modeText;

  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final ImageView panelIcon;

  @NonNull
  public final TextView panelText;

  @NonNull
  public final ImageView panelImage;

  @NonNull
  public final SeekBar secondSeekBar;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView endText;

  @NonNull
  public final ImageView stopImage;

  /**
   * Null until assigned; getWaveModel returns the field as stored.
   */
  @Bindable
  protected OutletViewModel waveModel;

  /**
   * With twenty-eight positional parameters, including fourteen TextViews and six
   * ConstraintLayouts, a shifted argument still compiles and silently binds the wrong view, so any
   * change to the layout must keep this parameter order and the body's assignments in step.
   */
  protected WaveControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView valueText, TextView hintText, ConstraintLayout controlLayout,
      TextView labelText, SeekBar seekBar, ConstraintLayout leftLayout,
      ConstraintLayout centerLayout, ConstraintLayout rightLayout, ImageView iconImage,
      ImageButton playButton, WaveView waveView, ConstraintLayout bottomLayout, TextView timeText,
      TextView durationText, TextView volumeText, TextView levelText, TextView minText,
      TextView maxText, TextView modeText, ConstraintLayout panelLayout, ImageView panelIcon,
      TextView panelText, ImageView panelImage, SeekBar secondSeekBar, TextView startText,
      TextView endText, ImageView stopImage) {
    // The super call must come first; the base class keeps the root view and the field count,
    // while this body fills only the final view fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.valueText = valueText;
    this.hintText = hintText;
    this.controlLayout = controlLayout;
    this.labelText = labelText;
    this.seekBar = seekBar;
    this.leftLayout = leftLayout;
    this.centerLayout = centerLayout;
    this.rightLayout = rightLayout;
    this.iconImage = iconImage;
    this.playButton = playButton;
    this.waveView = waveView;
    this.bottomLayout = bottomLayout;
    this.timeText = timeText;
    this.durationText = durationText;
    this.volumeText = volumeText;
    this.levelText = levelText;
    this.minText = minText;
    this.maxText = maxText;
    this.modeText = modeText;
    this.panelLayout = panelLayout;
    this.panelIcon = panelIcon;
    this.panelText = panelText;
    this.panelImage = panelImage;
    this.secondSeekBar = secondSeekBar;
    this.startText = startText;
    this.endText = endText;
    this.stopImage = stopImage;
  }

  public OutletViewModel getWaveModel() {
    return waveModel;
  }

  public abstract void setWaveModel(@Nullable OutletViewModel waveModel);
}
