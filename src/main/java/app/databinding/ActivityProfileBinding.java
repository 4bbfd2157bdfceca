/*
 * Holds typed references to the views of a profile layout, grouped as a root, top and bottom rows,
 * a badge, a footer and a card, together with the ProfileViewModel bound to it. The protected
 * constructor receives every view once and copies it into a public final field, so callers reach
 * views through these fields without lookups and the references never change afterwards. The model
 * is bound through the abstract setViewModel, which a concrete subclass implements; no getter
 * exists, so only subclasses can read the stored model.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ProfileViewModel;

/**
 * Extends ViewDataBinding, which owns the root view and the binding lifecycle; this class only
 * adds the typed view fields and the model slot.
 */
public abstract class ActivityProfileBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final View divider;

  public final TextView titleText;

  public final ImageView iconImage;

  public final TextView subtitleText;

  public final View separatorOne;

  public final View separatorTwo;

  public final ImageView arrowIcon;

  public final TextView valueText;

  public final ConstraintLayout topRow;

  public final ConstraintLayout bottomRow;

  public final View dividerTop;

  public final ImageView badgeImage;

  public final TextView badgeText;

  public final View footerDivider;

  public final TextView footerText;

  public final ConstraintLayout footerRow;

  public final ConstraintLayout cardFrame;

  public final View cardDivider;

  public final ImageView cardIcon;

  public final TextView cardTitle;

  public final ConstraintLayout cardBody;

  public final View cardSeparator;

  public final ImageView cardAction;

  public final TextView cardActionText;

  public final ConstraintLayout cardFooter;

  /**
   * Protected so a subclass's setViewModel can store the model; nothing here assigns it, so it
   * stays null until a subclass does.
   */
  protected ProfileViewModel viewModel;

  /**
   * The parameters and the assignments below follow the same order, and many of them share a type
   * (View, TextView, ImageView, ConstraintLayout), so swapping two arguments at the call site
   * still compiles but puts the wrong view in a field.
   */
  protected ActivityProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, View divider, TextView titleText, ImageView iconImage,
      TextView subtitleText, View separatorOne, View separatorTwo, ImageView arrowIcon,
      TextView valueText, ConstraintLayout topRow, ConstraintLayout bottomRow, View dividerTop,
      ImageView badgeImage, TextView badgeText, View footerDivider, TextView footerText,
      ConstraintLayout footerRow, ConstraintLayout cardFrame, View cardDivider, ImageView cardIcon,
      TextView cardTitle, ConstraintLayout cardBody, View cardSeparator, ImageView cardAction,
      TextView cardActionText, ConstraintLayout cardFooter) {
    // Java requires this call first; ViewDataBinding keeps the root view and uses _localFieldCount
    // as the number of observed fields it tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.separatorOne = separatorOne;
    this.separatorTwo = separatorTwo;
    this.arrowIcon = arrowIcon;
    this.valueText = valueText;
    this.topRow = topRow;
    this.bottomRow = bottomRow;
    this.dividerTop = dividerTop;
    this.badgeImage = badgeImage;
    this.badgeText = badgeText;
    this.footerDivider = footerDivider;
    this.footerText = footerText;
    this.footerRow = footerRow;
    this.cardFrame = cardFrame;
    this.cardDivider = cardDivider;
    this.cardIcon = cardIcon;
    this.cardTitle = cardTitle;
    this.cardBody = cardBody;
    this.cardSeparator = cardSeparator;
    this.cardAction = cardAction;
    this.cardActionText = cardActionText;
    this.cardFooter = cardFooter;
  }

  /**
   * Abstract, so each concrete subclass decides how the new model is stored and pushed into the
   * views above.
   */
  public abstract void setViewModel(ProfileViewModel viewModel);
}
