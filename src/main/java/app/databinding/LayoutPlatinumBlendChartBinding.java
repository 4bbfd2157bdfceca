/*
 * Abstract binding for a chart card built around an MPAndroidChart LineChart, with an icon, a
 * title, four footer labels, a back image and an included TitledRowBinding held in a field named
 * toolbar. Besides the UsageViewModel slot it keeps two plain String variables, title and
 * subtitle, each with an abstract setter and no getter. The constructor forwards the framework
 * arguments to ViewDataBinding and then assigns every widget.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;

import app.usage.UsageViewModel;

public abstract class LayoutPlatinumBlendChartBinding extends ViewDataBinding {

  /** Line chart displaying the data */
  public final LineChart chart;

  public final ConstraintLayout rootLayout;

  public final AppCompatImageView icon;

  /** Included row layout */
  public final TitledRowBinding toolbar;

  public final LinearLayout contentLayout;

  public final AppCompatTextView titleText;

  public final ConstraintLayout footerLayout;

  public final AppCompatTextView labelOne;

  public final AppCompatTextView labelTwo;

  public final AppCompatTextView labelThree;

  public final AppCompatTextView labelFour;

  public final ImageView backImage;

  /**
   * A plain String variable kept separate from chartViewModel, so text can be bound without a
   * model. It starts as null, as does subtitle, until a subclass setter runs.
   */
  protected String title;

  protected String subtitle;

  protected UsageViewModel chartViewModel;

  /**
   * The chart comes first among the widget parameters, ahead of rootLayout, and a subclass must
   * keep this order because several parameters share AppCompatTextView.
   */
  protected LayoutPlatinumBlendChartBinding(Object _bindingComponent, View _root, int _localFieldCount, LineChart chart,
      ConstraintLayout rootLayout, AppCompatImageView icon, TitledRowBinding toolbar,
      LinearLayout contentLayout, AppCompatTextView titleText, ConstraintLayout footerLayout,
      AppCompatTextView labelOne, AppCompatTextView labelTwo, AppCompatTextView labelThree,
      AppCompatTextView labelFour, ImageView backImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chart = chart;
    this.rootLayout = rootLayout;
    this.icon = icon;
    this.toolbar = toolbar;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.backImage = backImage;
  }

  public abstract void setTitle(String title);

  public abstract void setSubtitle(String subtitle);

  public abstract void setChartViewModel(UsageViewModel chartViewModel);
}
