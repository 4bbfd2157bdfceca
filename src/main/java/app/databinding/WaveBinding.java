/*
 * Holds a product-control screen's views: many ConstraintLayout groups, images, texts, two
 * SeekBars, two WaveViews, three Lottie animation views and a nested back-toolbar binding. Each
 * reference is set once by the constructor and exposed as a final field. Two protected model slots
 * sit alongside the views, a toolbar model and a product-outlet model. Each slot has a getter that
 * returns it as it stands and an abstract setter that a concrete subclass must supply. Nothing
 * here writes to the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ProductOutletViewModel;
import app.viewmodel2.ToolbarViewModel;

import com.airbnb.lottie.LottieAnimationView;
import com.dordalor.miraapp.ui.customview.wave.WaveView;

public abstract class WaveBinding extends ViewDataBinding {
  /**
   * The toolbar model; null until the subclass assigns it, and protected so that subclass can read
   * it when binding.
   */
  protected ToolbarViewModel mViewModel;

  /**
   * The product-outlet model returned by getWaveModel; null until assigned.
   */
  protected ProductOutletViewModel mWaveModel;

  /**
   * One of several ConstraintLayout fields; waveRoot, waveContainer, waveGroup, waveBar,
   * waveControls, waveFooter, waveHeader, waveInner and waveLast are each separate views.
   */
  @NonNull
  public final ConstraintLayout waveRoot;

  @NonNull
  public final ImageView waveIcon;

  @NonNull
  public final ConstraintLayout waveContainer;

  @NonNull
  public final ImageView waveImage;

  @NonNull
  public final ImageView waveSide;

  @NonNull
  public final TextView waveTitle;

  @NonNull
  public final ImageView waveDot;

  @NonNull
  public final ImageView waveStar;

  @NonNull
  public final ImageView waveClose;

  @NonNull
  public final TextView waveStatus;

  @NonNull
  public final ConstraintLayout waveGroup;

  @NonNull
  public final ImageView waveHandle;

  @NonNull
  public final ImageView waveLeft;

  @NonNull
  public final ImageView waveRight;

  @NonNull
  public final TextView waveCaption;

  @NonNull
  public final TextView waveSubtitle;

  @NonNull
  public final TextView waveValue;

  @NonNull
  public final ConstraintLayout waveBar;

  @NonNull
  public final TextView waveLabel;

  /**
   * The first of two SeekBars; waveSideSeek is the other, and each needs its own listener.
   */
  @NonNull
  public final SeekBar waveSeek;

  @NonNull
  public final ConstraintLayout waveControls;

  @NonNull
  public final ImageView waveUp;

  @NonNull
  public final ImageView waveDown;

  @NonNull
  public final ConstraintLayout waveFooter;

  @NonNull
  public final ConstraintLayout waveHeader;

  /**
   * productControlLottieView, productOutletOneLottieView and productOutletTwoLottieView are three separate LottieAnimationView
   * instances.
   */
  @NonNull
  public final LottieAnimationView productControlLottieView;

  /**
   * waveView and waveViewAlt are two separate WaveView instances.
   */
  @NonNull
  public final WaveView waveView;

  @NonNull
  public final WaveView waveViewAlt;

  @NonNull
  public final ConstraintLayout waveInner;

  @NonNull
  public final TextView waveTextOne;

  @NonNull
  public final TextView waveTextTwo;

  @NonNull
  public final TextView waveTextThree;

  @NonNull
  public final TextView waveTextFour;

  @NonNull
  public final TextView waveTextFive;

  @NonNull
  public final TextView waveTextSix;

  @NonNull
  public final TextView waveTextSeven;

  /**
   * A ConstraintLayout, not a TextView like waveTextOne through waveTextSeven, so TextView calls
   * do not apply to it.
   */
  @NonNull
  public final ConstraintLayout waveTextEight;

  @NonNull
  public final ImageView waveSideIcon;

  @NonNull
  public final TextView waveSideText;

  @NonNull
  public final ImageView waveSideImage;

  @NonNull
  public final SeekBar waveSideSeek;

  @NonNull
  public final TextView waveSideLabelOne;

  @NonNull
  public final TextView waveSideLabelTwo;

  @NonNull
  public final TextView waveSideLabelThree;

  /**
   * Holds a nested ToolbarWithBackBinding, not a model, so the toolbar's own views are reached
   * through it.
   */
  @NonNull
  public final ToolbarWithBackBinding waveSideModel;

  @NonNull
  public final LottieAnimationView productOutletOneLottieView;

  @NonNull
  public final LottieAnimationView productOutletTwoLottieView;

  @NonNull
  public final ConstraintLayout waveLast;

  @NonNull
  public final TextView waveLastLabel;

  /**
   * Every parameter is matched to its field purely by position in this long list. Long runs share
   * a type: waveTextOne to waveTextSeven are seven TextViews in a row, waveLeft and waveRight are
   * adjacent ImageViews, and productOutletOneLottieView and productOutletTwoLottieView are
   * adjacent animation views. Swapping any of these still compiles but wires the wrong view, so
   * any change to the list must keep both sides in the same order.
   */
  protected WaveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout waveRoot, ImageView waveIcon, ConstraintLayout waveContainer,
      ImageView waveImage, ImageView waveSide, TextView waveTitle, ImageView waveDot,
      ImageView waveStar, ImageView waveClose, TextView waveStatus, ConstraintLayout waveGroup,
      ImageView waveHandle, ImageView waveLeft, ImageView waveRight, TextView waveCaption,
      TextView waveSubtitle, TextView waveValue, ConstraintLayout waveBar, TextView waveLabel,
      SeekBar waveSeek, ConstraintLayout waveControls, ImageView waveUp, ImageView waveDown,
      ConstraintLayout waveFooter, ConstraintLayout waveHeader, LottieAnimationView productControlLottieView,
      WaveView waveView, WaveView waveViewAlt, ConstraintLayout waveInner, TextView waveTextOne,
      TextView waveTextTwo, TextView waveTextThree, TextView waveTextFour, TextView waveTextFive,
      TextView waveTextSix, TextView waveTextSeven, ConstraintLayout waveTextEight,
      ImageView waveSideIcon, TextView waveSideText, ImageView waveSideImage, SeekBar waveSideSeek,
      TextView waveSideLabelOne, TextView waveSideLabelTwo, TextView waveSideLabelThree,
      ToolbarWithBackBinding waveSideModel, LottieAnimationView productOutletOneLottieView,
      LottieAnimationView productOutletTwoLottieView, ConstraintLayout waveLast, TextView waveLastLabel) {
    // Must come first, as Java requires the super call before the fields can be stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.waveRoot = waveRoot;
    this.waveIcon = waveIcon;
    this.waveContainer = waveContainer;
    this.waveImage = waveImage;
    this.waveSide = waveSide;
    this.waveTitle = waveTitle;
    this.waveDot = waveDot;
    this.waveStar = waveStar;
    this.waveClose = waveClose;
    this.waveStatus = waveStatus;
    this.waveGroup = waveGroup;
    this.waveHandle = waveHandle;
    this.waveLeft = waveLeft;
    this.waveRight = waveRight;
    this.waveCaption = waveCaption;
    this.waveSubtitle = waveSubtitle;
    this.waveValue = waveValue;
    this.waveBar = waveBar;
    this.waveLabel = waveLabel;
    this.waveSeek = waveSeek;
    this.waveControls = waveControls;
    this.waveUp = waveUp;
    this.waveDown = waveDown;
    this.waveFooter = waveFooter;
    this.waveHeader = waveHeader;
    // The control animation view is stored separately from the two outlet animation views below.
    this.productControlLottieView = productControlLottieView;
    this.waveView = waveView;
    this.waveViewAlt = waveViewAlt;
    this.waveInner = waveInner;
    this.waveTextOne = waveTextOne;
    this.waveTextTwo = waveTextTwo;
    this.waveTextThree = waveTextThree;
    this.waveTextFour = waveTextFour;
    this.waveTextFive = waveTextFive;
    this.waveTextSix = waveTextSix;
    this.waveTextSeven = waveTextSeven;
    this.waveTextEight = waveTextEight;
    this.waveSideIcon = waveSideIcon;
    this.waveSideText = waveSideText;
    this.waveSideImage = waveSideImage;
    this.waveSideSeek = waveSideSeek;
    this.waveSideLabelOne = waveSideLabelOne;
    this.waveSideLabelTwo = waveSideLabelTwo;
    this.waveSideLabelThree = waveSideLabelThree;
    this.waveSideModel = waveSideModel;
    this.productOutletOneLottieView = productOutletOneLottieView;
    this.productOutletTwoLottieView = productOutletTwoLottieView;
    this.waveLast = waveLast;
    this.waveLastLabel = waveLastLabel;
  }

  /**
   * Returns mViewModel unchanged, null until the subclass stores a value.
   */
  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Abstract; getViewModel reflects only what the subclass writes to mViewModel.
   */
  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  /**
   * Returns mWaveModel unchanged, null until assigned.
   */
  public ProductOutletViewModel getWaveModel() {
    return mWaveModel;
  }

  public abstract void setWaveModel(@Nullable ProductOutletViewModel waveModel);
}
