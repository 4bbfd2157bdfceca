/*
 * Binds a screen built around a LineChart: it keeps the chart, its layouts, icons and five text
 * views, plus the binding of an included legend layout. Title and subtitle strings and a
 * UsageViewModel are pushed in through three abstract setters that a subclass implements. The
 * class offers no getters for them, so the protected fields are the only place they are held.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;

import app.usage.UsageViewModel;

public abstract class ChartBinding extends androidx.databinding.ViewDataBinding {

      public final LineChart chart;

      public final ConstraintLayout layout;

      public final AppCompatImageView icon;

      /**
       * Binding object of the included legend layout; the legend's own views are reached through
       * this object rather than through fields of this class.
       */
      public final AvatarBinding includedLegend;

      public final LinearLayout layout1;

      public final AppCompatTextView text12;

      public final ConstraintLayout layout22;

      public final AppCompatTextView text2;

      public final AppCompatTextView text3;

      public final AppCompatTextView text4;

      public final AppCompatTextView text5;

      public final ImageView icon22;

  /**
   * Protected so the implementing subclass can store the values passed to setTitle and
   * setSubtitle; both are null until then.
   */
  protected String title;
  protected String subtitle;
          /*
   * This field stores a reference to currently displayed view model.
   */
  protected UsageViewModel chartModel;

  protected ChartBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,com.github.mikephil.charting.charts.LineChart chart ,ConstraintLayout layout ,AppCompatImageView icon ,AvatarBinding includedLegend ,android.widget.LinearLayout layout1 ,AppCompatTextView text12 ,ConstraintLayout layout22 ,AppCompatTextView text2 ,AppCompatTextView text3 ,AppCompatTextView text4 ,AppCompatTextView text5 ,ImageView icon22
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.chart = chart;
        this.layout = layout;
        this.icon = icon;
        this.includedLegend = includedLegend;
        this.layout1 = layout1;
        this.text12 = text12;
        this.layout22 = layout22;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.icon22 = icon22;
      }

  public abstract void setTitle( String title);

  public abstract void setSubtitle( String subtitle);

  public abstract void setChartModel( UsageViewModel usageState);


}
