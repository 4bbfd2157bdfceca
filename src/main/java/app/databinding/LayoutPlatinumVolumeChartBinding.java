/*
 * Holds a usage chart's views, including a LineChart from the charting library, text labels, a
 * legend row and a nested label binding. Four inputs feed it: a usage model, a title, a subtitle
 * and a visibility flag. Each input sits in a protected field and is supplied only through its
 * abstract setter, since no getters exist. A concrete subclass decides how these inputs reach the
 * views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.usage.UsageViewModel;

import com.github.mikephil.charting.charts.LineChart;

public abstract class LayoutPlatinumVolumeChartBinding extends ViewDataBinding {
  /**
   * Protected and without a getter; null until the subclass assigns it.
   */
  protected UsageViewModel mChartViewModel;

  protected String mChartTitle;

  protected String mChartSubtitle;

  /**
   * A boxed Boolean, so it can be null as well as true or false, and its setter accepts null.
   */
  protected Boolean mChartVisible;

  /**
   * The chart view itself; configuring its data is left to other code.
   */
  @NonNull
  public final LineChart chartView;

  @NonNull
  public final ConstraintLayout chartRoot;

  @NonNull
  public final AppCompatImageView chartIcon;

  /**
   * Holds a separate binding object rather than a view.
   */
  @NonNull
  public final LabelBinding chartHeader;

  @NonNull
  public final LinearLayout chartLegend;

  @NonNull
  public final AppCompatTextView chartLabelOne;

  @NonNull
  public final ConstraintLayout chartContent;

  @NonNull
  public final AppCompatTextView chartLabelTwo;

  @NonNull
  public final AppCompatTextView chartLabelThree;

  @NonNull
  public final AppCompatTextView chartLabelFour;

  @NonNull
  public final AppCompatTextView chartLabelFive;

  public final ImageView chartImage;

  /**
   * Matched by position. chartLabelOne through chartLabelFive are five AppCompatTextViews, so a
   * swap still compiles.
   */
  protected LayoutPlatinumVolumeChartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LineChart chartView, ConstraintLayout chartRoot, AppCompatImageView chartIcon,
      LabelBinding chartHeader, LinearLayout chartLegend, AppCompatTextView chartLabelOne,
      ConstraintLayout chartContent, AppCompatTextView chartLabelTwo,
      AppCompatTextView chartLabelThree, AppCompatTextView chartLabelFour,
      AppCompatTextView chartLabelFive, ImageView chartImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chartView = chartView;
    this.chartRoot = chartRoot;
    this.chartIcon = chartIcon;
    this.chartHeader = chartHeader;
    this.chartLegend = chartLegend;
    this.chartLabelOne = chartLabelOne;
    this.chartContent = chartContent;
    this.chartLabelTwo = chartLabelTwo;
    this.chartLabelThree = chartLabelThree;
    this.chartLabelFour = chartLabelFour;
    this.chartLabelFive = chartLabelFive;
    this.chartImage = chartImage;
  }

  /**
   * Abstract, like the other three setters; all four accept null.
   */
  public abstract void setChartTitle(@Nullable String chartTitle);

  public abstract void setChartVisible(@Nullable Boolean chartVisible);

  public abstract void setChartSubtitle(@Nullable String chartSubtitle);

  public abstract void setChartViewModel(@Nullable UsageViewModel chartViewModel);
}
