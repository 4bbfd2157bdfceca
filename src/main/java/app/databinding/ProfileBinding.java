/*
 * Holds a profile screen's views and four nested bindings: a volume chart, a blend chart, a chart
 * binding and a back toolbar. It keeps a usage model and a toolbar model in protected slots, which
 * have abstract setters but no getters. Reaching into a nested binding, such as calling
 * chart.setChartTitle, is how its inputs are supplied.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.usage.UsageViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ProfileBinding extends ViewDataBinding {
  /**
   * No getter, so only subclasses and this package read it; null until assigned.
   */
  protected UsageViewModel mProfileModel;

  protected ToolbarViewModel mViewModel;

  @NonNull
  public final View profileTop;

  @NonNull
  public final View profileBottom;

  /**
   * Holds the nested volume-chart binding, whose setters take its title, subtitle, visibility and
   * usage model.
   */
  @NonNull
  public final LayoutPlatinumVolumeChartBinding chart;

  /**
   * Holds a nested binding of type LayoutPlatinumBlendChartBinding.
   */
  @NonNull
  public final LayoutPlatinumBlendChartBinding profileBanner;

  /**
   * Holds a nested binding of type ChartBinding.
   */
  @NonNull
  public final ChartBinding profileBadge;

  @NonNull
  public final AppCompatTextView profileName;

  @NonNull
  public final AppCompatTextView profileEmail;

  @NonNull
  public final ConstraintLayout profileRoot;

  @NonNull
  public final View profileDivider;

  @NonNull
  public final TextView profileLabelOne;

  @NonNull
  public final TextView profileLabelTwo;

  @NonNull
  public final TextView profileLabelThree;

  @NonNull
  public final TextView profileLabelFour;

  @NonNull
  public final TextView profileLabelFive;

  @NonNull
  public final ToolbarWithBackBinding profileHeader;

  @NonNull
  public final View profileFooter;

  /**
   * Matched by position. profileTop, profileBottom, profileDivider and profileFooter are all plain
   * Views, and the five labels are TextViews, so a reordering compiles unnoticed.
   */
  protected ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View profileTop, View profileBottom, LayoutPlatinumVolumeChartBinding chart, LayoutPlatinumBlendChartBinding profileBanner,
      ChartBinding profileBadge, AppCompatTextView profileName, AppCompatTextView profileEmail,
      ConstraintLayout profileRoot, View profileDivider, TextView profileLabelOne,
      TextView profileLabelTwo, TextView profileLabelThree, TextView profileLabelFour,
      TextView profileLabelFive, ToolbarWithBackBinding profileHeader, View profileFooter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.profileTop = profileTop;
    this.profileBottom = profileBottom;
    this.chart = chart;
    this.profileBanner = profileBanner;
    this.profileBadge = profileBadge;
    this.profileName = profileName;
    this.profileEmail = profileEmail;
    this.profileRoot = profileRoot;
    this.profileDivider = profileDivider;
    this.profileLabelOne = profileLabelOne;
    this.profileLabelTwo = profileLabelTwo;
    this.profileLabelThree = profileLabelThree;
    this.profileLabelFour = profileLabelFour;
    this.profileLabelFive = profileLabelFive;
    this.profileHeader = profileHeader;
    this.profileFooter = profileFooter;
  }

  /**
   * Abstract; this class offers no way to read the value back.
   */
  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public abstract void setProfileModel(@Nullable UsageViewModel profileModel);
}
