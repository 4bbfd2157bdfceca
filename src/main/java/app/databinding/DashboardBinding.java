/*
 * Declares the typed view references for a water usage dashboard screen, together with its two
 * bindable view models. A subclass supplies every view once through the constructor and implements
 * the two setters. The screen's view models are read back through the getters. Nested layouts, the
 * period bar and the back toolbar, are held as their own bindings rather than as views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;

import app.viewmodel2.ToolbarViewModel;
import app.viewmodel2.WaterUsageViewModel;

public abstract class DashboardBinding extends ViewDataBinding {

  /**
   * Every view field is final and assigned once in the constructor. A subclass must therefore
   * supply all of them at construction, and none can be replaced later.
   */
  @NonNull
  public final Button retryButton;

  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final ConstraintLayout chartContainer;

  /**
   * A nested binding, not a view, so the period bar's own views and state are reached through it.
   */
  @NonNull
  public final ChartSectionBinding periodBar;

  @NonNull
  public final ConstraintLayout emptyContainer;

  @NonNull
  public final ConstraintLayout errorContainer;

  @NonNull
  public final ConstraintLayout footerContainer;

  @NonNull
  public final TextView footerActionText;

  @NonNull
  public final TextView tvTipTwo;

  @NonNull
  public final TextView footerNoteText;

  @NonNull
  public final TextView footerTitleText;

  @NonNull
  public final TextView footerUnitText;

  @NonNull
  public final TextView tvTipOne;

  @NonNull
  public final ImageView footerIcon;

  @NonNull
  public final CardView footerCard;

  @NonNull
  public final AppCompatTextView firstTipText;

  @NonNull
  public final AppCompatTextView secondTipText;

  @NonNull
  public final AppCompatTextView thirdTipText;

  @NonNull
  public final ConstraintLayout tipsContainer;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final ConstraintLayout loadingContainer;

  @NonNull
  public final TextView loadingText;

  /**
   * A LineChart from the imported charting library, held directly so chart data and styling can be
   * applied from code outside the binding.
   */
  @NonNull
  public final LineChart usageChart;

  @NonNull
  public final ConstraintLayout progressContainer;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final CardView secondaryCard;

  @NonNull
  public final CardView summaryCard;

  @NonNull
  public final CardView detailCard;

  @NonNull
  public final LinearLayout legendLayout;

  /**
   * Typed as a plain View because only its position and visibility are used through this
   * reference.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView refreshIcon;

  @NonNull
  public final TextView averageText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView detailNoteText;

  @NonNull
  public final TextView detailTitleText;

  @NonNull
  public final TextView detailUnitText;

  @NonNull
  public final TextView detailValueText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView firstLegendText;

  @NonNull
  public final TextView fourthLegendText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView legendText;

  @NonNull
  public final TextView legendValueText;

  @NonNull
  public final TextView secondLegendText;

  @NonNull
  public final TextView secondaryTitleText;

  @NonNull
  public final TextView secondaryValueText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView thirdLegendText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final TextView valueText;

  /**
   * Protected so the subclass's setter can write it directly. It stays null until
   * setDashboardViewModel is called, and getDashboardViewModel returns it as is.
   */
  @Bindable
  protected WaterUsageViewModel mDashboardViewModel;

  /**
   * The toolbar view model, kept apart from the dashboard model so the two can be set and changed
   * independently.
   */
  @Bindable
  protected ToolbarViewModel mViewModel;

  /**
   * Binding of the included back-toolbar layout. Its own views are reached through it rather than
   * through fields here.
   */
  @NonNull
  public final ToolbarWithBackBinding toolbar;

  /**
   * Holder of the usage toast the screen shows over the chart, and the pointer under it.
   */
  @NonNull
  public final FrameLayout toastContainer;

  @NonNull
  public final ImageView toastPointer;

  /**
   * The parameter order differs from the order the fields are declared in. A subclass must pass
   * each view in exactly this position, or a view of the same type could end up in the wrong field
   * without any error.
   */
  protected DashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView summaryCard, TextView titleText, TextView subtitleText, TextView valueText,
      TextView unitText, TextView dateText, TextView timeText, TextView totalText,
      TextView averageText, TextView countText, TextView statusText, LineChart usageChart,
      ConstraintLayout chartContainer, TextView legendText, TextView legendValueText,
      TextView labelText, TextView hintText, ImageView infoIcon, ImageView arrowIcon,
      AppCompatImageView refreshIcon, TextView errorText, ConstraintLayout errorContainer,
      ConstraintLayout emptyContainer, TextView emptyText, CardView detailCard,
      TextView detailTitleText, TextView detailValueText, TextView detailUnitText,
      TextView detailNoteText, ChartSectionBinding periodBar, LinearLayout legendLayout,
      TextView firstLegendText, TextView secondLegendText, TextView thirdLegendText,
      TextView fourthLegendText, CardView secondaryCard, TextView secondaryTitleText,
      TextView secondaryValueText, Button retryButton, ConstraintLayout loadingContainer,
      TextView loadingText, TextView progressText, ConstraintLayout progressContainer,
      AppCompatTextView firstTipText, AppCompatTextView secondTipText,
      AppCompatTextView thirdTipText, ConstraintLayout tipsContainer, View divider,
      TextView footerTitleText, TextView tvTipOne, TextView footerUnitText,
      TextView footerNoteText, TextView tvTipTwo, ImageView footerIcon,
      TextView footerActionText, CardView footerCard, ConstraintLayout footerContainer,
      CardView bottomCard, ToolbarWithBackBinding toolbar,
      FrameLayout toastContainer, ImageView toastPointer) {
    // The local field count goes to ViewDataBinding, which sizes its table of observed fields from
    // it.
    super(_bindingComponent, _root, _localFieldCount);
    // When adding a view, add a constructor parameter, a field and an assignment here, then pass
    // the view from the subclass at the new position.
    this.summaryCard = summaryCard;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.unitText = unitText;
    this.dateText = dateText;
    this.timeText = timeText;
    this.totalText = totalText;
    this.averageText = averageText;
    this.countText = countText;
    this.statusText = statusText;
    this.usageChart = usageChart;
    this.chartContainer = chartContainer;
    this.legendText = legendText;
    this.legendValueText = legendValueText;
    this.labelText = labelText;
    this.hintText = hintText;
    this.infoIcon = infoIcon;
    this.arrowIcon = arrowIcon;
    this.refreshIcon = refreshIcon;
    this.errorText = errorText;
    this.errorContainer = errorContainer;
    this.emptyContainer = emptyContainer;
    this.emptyText = emptyText;
    this.detailCard = detailCard;
    this.detailTitleText = detailTitleText;
    this.detailValueText = detailValueText;
    this.detailUnitText = detailUnitText;
    this.detailNoteText = detailNoteText;
    this.periodBar = periodBar;
    this.legendLayout = legendLayout;
    this.firstLegendText = firstLegendText;
    this.secondLegendText = secondLegendText;
    this.thirdLegendText = thirdLegendText;
    this.fourthLegendText = fourthLegendText;
    this.secondaryCard = secondaryCard;
    this.secondaryTitleText = secondaryTitleText;
    this.secondaryValueText = secondaryValueText;
    this.retryButton = retryButton;
    this.loadingContainer = loadingContainer;
    this.loadingText = loadingText;
    this.progressText = progressText;
    this.progressContainer = progressContainer;
    this.firstTipText = firstTipText;
    this.secondTipText = secondTipText;
    this.thirdTipText = thirdTipText;
    this.tipsContainer = tipsContainer;
    this.divider = divider;
    this.footerTitleText = footerTitleText;
    this.tvTipOne = tvTipOne;
    this.footerUnitText = footerUnitText;
    this.footerNoteText = footerNoteText;
    this.tvTipTwo = tvTipTwo;
    this.footerIcon = footerIcon;
    this.footerActionText = footerActionText;
    this.footerCard = footerCard;
    this.footerContainer = footerContainer;
    this.bottomCard = bottomCard;
    this.toolbar = toolbar;
    this.toastContainer = toastContainer;
    this.toastPointer = toastPointer;
  }

  /**
   * Returns the last value given to setViewModel, or null if none was set.
   */
  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The subclass stores the value in mViewModel and schedules a rebind so the toolbar reflects it.
   */
  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public WaterUsageViewModel getDashboardViewModel() {
    return mDashboardViewModel;
  }

  /**
   * Implemented by the subclass, which stores the value in mDashboardViewModel and schedules a
   * rebind.
   */
  public abstract void setDashboardViewModel(@Nullable WaterUsageViewModel dashboardViewModel);
}
