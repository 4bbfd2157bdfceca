/*
 * Declares the view fields of a screen made of labeled rows and cards, plus an included back
 * toolbar and two bindable view models. Each card is split into value, caption and, for some, unit
 * text views. A concrete subclass maps the layout's views and passes them to the protected
 * constructor, which stores each one in a public final field. Callers then set the
 * ToolbarViewModel and UsageViewModel through the two abstract setters, whose implementations
 * decide how the layout is rebound.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;
import app.viewmodel2.UsageViewModel;

public abstract class ContentCardsBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final CardView firstCard;

  @NonNull
  public final TextView firstCardLabel;

  @NonNull
  public final TextView secondCardLabel;

  @NonNull
  public final TextView thirdCardLabel;

  @NonNull
  public final ConstraintLayout firstRow;

  @NonNull
  public final ConstraintLayout secondRow;

  @NonNull
  public final TextView rowLabel;

  @NonNull
  public final CardView secondCard;

  @NonNull
  public final TextView secondCardValue;

  @NonNull
  public final TextView secondCardCaption;

  @NonNull
  public final TextView thirdCardValue;

  @NonNull
  public final TextView thirdCardCaption;

  @NonNull
  public final TextView thirdCardUnit;

  @NonNull
  public final CardView thirdCard;

  @NonNull
  public final TextView thirdCardDetail;

  @NonNull
  public final TextView thirdCardFooter;

  @NonNull
  public final TextView thirdCardHint;

  @NonNull
  public final CardView fourthCard;

  @NonNull
  public final TextView fourthCardValue;

  @NonNull
  public final TextView fourthCardCaption;

  @NonNull
  public final TextView fourthCardUnit;

  @NonNull
  public final CardView fifthCard;

  @NonNull
  public final TextView fifthCardValue;

  @NonNull
  public final TextView fifthCardCaption;

  @NonNull
  public final TextView fifthCardUnit;

  @NonNull
  public final CardView sixthCard;

  @NonNull
  public final TextView sixthCardValue;

  @NonNull
  public final TextView sixthCardCaption;

  @NonNull
  public final ConstraintLayout sixthRow;

  @NonNull
  public final TextView sixthRowLabel;

  /**
   * Not every numbered group has a CardView field: seventh through twelfth and fifteenth have only
   * text views, and fourteenth has only a value.
   */
  @NonNull
  public final TextView seventhCardValue;

  @NonNull
  public final TextView seventhCardCaption;

  @NonNull
  public final TextView eighthCardValue;

  @NonNull
  public final TextView eighthCardCaption;

  @NonNull
  public final TextView ninthCardValue;

  @NonNull
  public final TextView ninthCardCaption;

  @NonNull
  public final TextView tenthCardValue;

  @NonNull
  public final ConstraintLayout tenthRow;

  /**
   * Typed only as View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView eleventhCardValue;

  @NonNull
  public final TextView eleventhCardCaption;

  @NonNull
  public final TextView twelfthCardValue;

  @NonNull
  public final TextView twelfthCardCaption;

  @NonNull
  public final TextView thirteenthCardValue;

  @NonNull
  public final CardView thirteenthCard;

  @NonNull
  public final TextView fourteenthCardValue;

  @NonNull
  public final TextView firstTipText;

  @NonNull
  public final TextView secondTipText;

  @NonNull
  public final TextView fifteenthCardCaption;

  @NonNull
  public final ConstraintLayout fifteenthRow;

  @NonNull
  public final CardView sixteenthCard;

  @Bindable
  protected ToolbarViewModel viewState;

  /**
   * Holds the UsageViewModel set through setPresenter, and stays null until one is stored, since
   * nothing here assigns it.
   */
  @Bindable
  protected UsageViewModel presenter;

  /**
   * The included toolbar layout has its own binding, so its views and variables are reached
   * through this object rather than through fields here.
   */
  @NonNull
  public final ToolbarWithBackBinding toolbar;

  /**
   * Typed as a CardView, unlike the separator above, which is a plain View.
   */
  @NonNull
  public final CardView footerDivider;

  /**
   * Views are matched by position, and most parameters share the TextView type. Swapping two
   * arguments therefore still compiles but binds each field to the other view, so keep the
   * argument order in step with this list.
   */
  protected ContentCardsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, CardView firstCard, TextView firstCardLabel, TextView secondCardLabel,
      TextView thirdCardLabel, ConstraintLayout firstRow, ConstraintLayout secondRow,
      TextView rowLabel, CardView secondCard, TextView secondCardValue, TextView secondCardCaption,
      TextView thirdCardValue, TextView thirdCardCaption, TextView thirdCardUnit,
      CardView thirdCard, TextView thirdCardDetail, TextView thirdCardFooter,
      TextView thirdCardHint, CardView fourthCard, TextView fourthCardValue,
      TextView fourthCardCaption, TextView fourthCardUnit, CardView fifthCard,
      TextView fifthCardValue, TextView fifthCardCaption, TextView fifthCardUnit,
      CardView sixthCard, TextView sixthCardValue, TextView sixthCardCaption,
      ConstraintLayout sixthRow, TextView sixthRowLabel, TextView seventhCardValue,
      TextView seventhCardCaption, TextView eighthCardValue, TextView eighthCardCaption,
      TextView ninthCardValue, TextView ninthCardCaption, TextView tenthCardValue,
      ConstraintLayout tenthRow, View separator, TextView eleventhCardValue,
      TextView eleventhCardCaption, TextView twelfthCardValue, TextView twelfthCardCaption,
      TextView thirteenthCardValue, CardView thirteenthCard, TextView fourteenthCardValue,
      TextView firstTipText, TextView secondTipText, TextView fifteenthCardCaption,
      ConstraintLayout fifteenthRow, CardView sixteenthCard, ToolbarWithBackBinding toolbar,
      CardView footerDivider) {
    // _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it,
    // so it must cover every local field id the concrete binding registers.
    super(_bindingComponent, _root, _localFieldCount);
    // Each parameter is stored under the field of the same name with no null check, so a null
    // argument leaves a null field despite @NonNull.
    this.titleText = titleText;
    this.firstCard = firstCard;
    this.firstCardLabel = firstCardLabel;
    this.secondCardLabel = secondCardLabel;
    this.thirdCardLabel = thirdCardLabel;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.rowLabel = rowLabel;
    this.secondCard = secondCard;
    this.secondCardValue = secondCardValue;
    this.secondCardCaption = secondCardCaption;
    this.thirdCardValue = thirdCardValue;
    this.thirdCardCaption = thirdCardCaption;
    this.thirdCardUnit = thirdCardUnit;
    this.thirdCard = thirdCard;
    this.thirdCardDetail = thirdCardDetail;
    this.thirdCardFooter = thirdCardFooter;
    this.thirdCardHint = thirdCardHint;
    this.fourthCard = fourthCard;
    this.fourthCardValue = fourthCardValue;
    this.fourthCardCaption = fourthCardCaption;
    this.fourthCardUnit = fourthCardUnit;
    this.fifthCard = fifthCard;
    this.fifthCardValue = fifthCardValue;
    this.fifthCardCaption = fifthCardCaption;
    this.fifthCardUnit = fifthCardUnit;
    this.sixthCard = sixthCard;
    this.sixthCardValue = sixthCardValue;
    this.sixthCardCaption = sixthCardCaption;
    this.sixthRow = sixthRow;
    this.sixthRowLabel = sixthRowLabel;
    this.seventhCardValue = seventhCardValue;
    this.seventhCardCaption = seventhCardCaption;
    this.eighthCardValue = eighthCardValue;
    this.eighthCardCaption = eighthCardCaption;
    this.ninthCardValue = ninthCardValue;
    this.ninthCardCaption = ninthCardCaption;
    this.tenthCardValue = tenthCardValue;
    this.tenthRow = tenthRow;
    this.separator = separator;
    this.eleventhCardValue = eleventhCardValue;
    this.eleventhCardCaption = eleventhCardCaption;
    this.twelfthCardValue = twelfthCardValue;
    this.twelfthCardCaption = twelfthCardCaption;
    this.thirteenthCardValue = thirteenthCardValue;
    this.thirteenthCard = thirteenthCard;
    this.fourteenthCardValue = fourteenthCardValue;
    this.firstTipText = firstTipText;
    this.secondTipText = secondTipText;
    this.fifteenthCardCaption = fifteenthCardCaption;
    this.fifteenthRow = fifteenthRow;
    this.sixteenthCard = sixteenthCard;
    this.toolbar = toolbar;
    this.footerDivider = footerDivider;
  }

  /**
   * Null is allowed; the concrete binding decides whether setting it marks bindings dirty and
   * requests a rebind.
   */
  public abstract void setViewState(@Nullable ToolbarViewModel viewState);

  /**
   * Follows the same contract as setViewState, for the UsageViewModel kept in presenter.
   */
  public abstract void setPresenter(@Nullable UsageViewModel presenter);
}
