/*
 * Exposes the views of a linking screen as final fields: two buttons, labels, icons, dividers, two
 * ConstraintLayout groups and a nested back-toolbar binding. It also keeps two protected model
 * slots, a header model and a toolbar model. Each slot has a getter that returns the field as it
 * stands and an abstract setter that a concrete subclass must supply. The constructor only stores
 * what it is handed.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.AlexaLinkViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentConnectToVoiceCommandBinding extends ViewDataBinding {
  /**
   * Null until assigned; protected so a subclass can read it while binding.
   */
  protected AlexaLinkViewModel mHeaderModel;

  /**
   * The toolbar model; getViewModel returns it unchanged.
   */
  protected ToolbarViewModel mViewModel;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView subtitleText;

  /**
   * Holds a separate binding object, not a view, so the toolbar's own views are reached through
   * it.
   */
  @NonNull
  public final ToolbarWithBackBinding toolbar;

  @NonNull
  public final Button secondaryButton;

  /**
   * detailRoot and sideRoot are the two ConstraintLayout groups.
   */
  @NonNull
  public final ConstraintLayout detailRoot;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ImageView topIcon;

  @NonNull
  public final TextView topLabel;

  @NonNull
  public final ImageView middleIcon;

  @NonNull
  public final TextView middleLabel;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final View dividerMiddle;

  @NonNull
  public final ImageView footerIcon;

  public final TextView footerTitle;

  @NonNull
  public final ImageView sideIcon;

  @NonNull
  public final TextView sideLabel;

  @NonNull
  public final TextView sideTitle;

  @NonNull
  public final ConstraintLayout sideRoot;

  @NonNull
  public final View sideDivider;

  @NonNull
  public final ImageView sideAction;

  @NonNull
  public final TextView sideCaption;

  /**
   * Parameters are matched to fields purely by position. Many neighbours share a type, such as
   * primaryButton and secondaryButton, or topLabel, middleLabel and footerLabel. Reordering them
   * still compiles but wires the wrong views, so the order must match the caller exactly.
   */
  protected FragmentConnectToVoiceCommandBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button primaryButton, TextView subtitleText, ToolbarWithBackBinding toolbar,
      Button secondaryButton, ConstraintLayout detailRoot, View dividerTop, View dividerBottom,
      ImageView topIcon, TextView topLabel, ImageView middleIcon, TextView middleLabel,
      TextView footerLabel, View dividerMiddle, ImageView footerIcon, TextView footerTitle,
      ImageView sideIcon, TextView sideLabel, TextView sideTitle, ConstraintLayout sideRoot,
      View sideDivider, ImageView sideAction, TextView sideCaption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
    this.secondaryButton = secondaryButton;
    this.detailRoot = detailRoot;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.topIcon = topIcon;
    this.topLabel = topLabel;
    this.middleIcon = middleIcon;
    this.middleLabel = middleLabel;
    this.footerLabel = footerLabel;
    this.dividerMiddle = dividerMiddle;
    this.footerIcon = footerIcon;
    this.footerTitle = footerTitle;
    this.sideIcon = sideIcon;
    this.sideLabel = sideLabel;
    this.sideTitle = sideTitle;
    this.sideRoot = sideRoot;
    this.sideDivider = sideDivider;
    this.sideAction = sideAction;
    this.sideCaption = sideCaption;
  }

  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Abstract; getViewModel reflects only what the subclass writes to mViewModel.
   */
  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public AlexaLinkViewModel getHeaderModel() {
    return mHeaderModel;
  }

  /**
   * Abstract; the subclass is expected to store into mHeaderModel, which getHeaderModel returns.
   */
  public abstract void setHeaderModel(@Nullable AlexaLinkViewModel headerModel);
}
