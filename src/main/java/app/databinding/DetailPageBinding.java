/*
 * Holds typed references to a long detail layout: a header with a card and button, five numbered
 * rows (the third carries an EditText with a hint), footer sections, a bottom area with a
 * RecyclerView, and two extra rows, plus a nested toolbar binding. The constructor takes these
 * seventy views in one fixed order and stores each in a public final field, so callers use the
 * fields directly and the references never change. Two objects are bound, a ToolbarViewModel and a
 * PresetFormViewModel; each is kept in a protected field, written by an abstract setter that a
 * subclass implements, and read back by a plain getter.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.PresetFormViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * The class adds no behavior beyond fields and accessors; rendering and observation come from
 * ViewDataBinding and the concrete subclass.
 */
public abstract class DetailPageBinding extends ViewDataBinding {
  public final TextView headerTitle;

  public final ConstraintLayout headerLayout;

  public final View headerDivider;

  public final ImageView headerIconOne;

  public final ImageView headerIconTwo;

  public final CardView headerCard;

  public final Button headerButton;

  public final TextView headerLabel;

  public final TextView headerValue;

  /**
   * Held as a nested binding so the included toolbar's views and its own model setter stay
   * reachable from this page.
   */
  public final ToolbarWithBackBinding stateHolder;

  public final ConstraintLayout rowOne;

  public final View rowOneDivider;

  public final ImageView rowOneIcon;

  public final TextView rowOneTitle;

  public final Button rowOneButton;

  public final ConstraintLayout rowTwo;

  public final View rowTwoDivider;

  public final ImageView rowTwoIcon;

  public final TextView rowTwoTitle;

  public final TextView rowTwoValue;

  public final ConstraintLayout rowThree;

  /**
   * The only editable view here; code that reads user input goes through this field, and inputHint
   * is a separate TextView rather than the EditText's own hint.
   */
  public final EditText inputField;

  public final TextView inputHint;

  public final ConstraintLayout rowFour;

  public final View rowFourDivider;

  public final View rowFourSeparator;

  public final ImageView rowFourIcon;

  public final TextView rowFourTitle;

  public final TextView rowFourValue;

  public final TextView rowFourSubtitle;

  public final ConstraintLayout rowFive;

  public final View rowFiveDivider;

  public final ImageView rowFiveIconOne;

  /**
   * presetImgSelected and presetImgSelectedCard sit inside the fifth-row group in the parameter
   * order, between rowFiveIconOne and rowFiveBody, so any change to that group must keep them in
   * place.
   */
  public final ImageView presetImgSelected;

  public final CardView presetImgSelectedCard;

  public final ConstraintLayout rowFiveBody;

  public final ConstraintLayout rowFiveFooter;

  public final View footerDivider;

  public final ImageView footerIcon;

  public final TextView footerTitle;

  public final ConstraintLayout footerLayout;

  public final View footerSeparator;

  public final ImageView footerImage;

  public final TextView footerLabel;

  public final TextView footerValue;

  public final ConstraintLayout footerRow;

  public final View footerRowDivider;

  public final ImageView footerRowIcon;

  public final TextView footerRowTitle;

  public final TextView footerRowValue;

  public final View bottomDivider;

  public final TextView bottomTitle;

  public final TextView bottomValue;

  public final ConstraintLayout bottomLayout;

  public final View bottomSeparator;

  /**
   * Only a reference is stored; the binding sets no adapter or layout manager on it, so whoever
   * shows the list must attach those.
   */
  public final RecyclerView bottomList;

  public final ImageView bottomIcon;

  public final ConstraintLayout bottomRowLayout;

  public final View bottomRowDivider;

  public final TextView bottomRowTitle;

  public final TextView bottomRowValue;

  public final ConstraintLayout extraRowOne;

  public final ConstraintLayout extraRowTwo;

  public final View extraDivider;

  public final ImageView extraIcon;

  public final TextView extraTitle;

  public final TextView extraValue;

  public final ImageView extraImage;

  public final TextView extraLabel;

  public final TextView extraSubtitle;

  /**
   * Toolbar model slot; protected so the subclass setter can write it, and null until that setter
   * assigns it.
   */
  protected ToolbarViewModel viewModel;

  /**
   * Second bound object, held independently of viewModel; either may be set without the other, and
   * each stays null until its setter stores a value.
   */
  protected PresetFormViewModel detailItem;

  /**
   * Most parameters share a type with their neighbours (View dividers, TextView titles and values,
   * ConstraintLayout rows), so the compiler cannot catch a swapped argument; the call site must
   * follow exactly this order, and adding or removing a view means editing the parameter list, the
   * field list and the assignments together.
   */
  protected DetailPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headerTitle, ConstraintLayout headerLayout, View headerDivider, ImageView headerIconOne,
      ImageView headerIconTwo, CardView headerCard, Button headerButton, TextView headerLabel,
      TextView headerValue, ToolbarWithBackBinding stateHolder, ConstraintLayout rowOne,
      View rowOneDivider, ImageView rowOneIcon, TextView rowOneTitle, Button rowOneButton,
      ConstraintLayout rowTwo, View rowTwoDivider, ImageView rowTwoIcon, TextView rowTwoTitle,
      TextView rowTwoValue, ConstraintLayout rowThree, EditText inputField, TextView inputHint,
      ConstraintLayout rowFour, View rowFourDivider, View rowFourSeparator, ImageView rowFourIcon,
      TextView rowFourTitle, TextView rowFourValue, TextView rowFourSubtitle, ConstraintLayout rowFive,
      View rowFiveDivider, ImageView rowFiveIconOne, ImageView presetImgSelected, CardView presetImgSelectedCard,
      ConstraintLayout rowFiveBody, ConstraintLayout rowFiveFooter, View footerDivider,
      ImageView footerIcon, TextView footerTitle, ConstraintLayout footerLayout, View footerSeparator,
      ImageView footerImage, TextView footerLabel, TextView footerValue, ConstraintLayout footerRow,
      View footerRowDivider, ImageView footerRowIcon, TextView footerRowTitle, TextView footerRowValue,
      View bottomDivider, TextView bottomTitle, TextView bottomValue, ConstraintLayout bottomLayout,
      View bottomSeparator, RecyclerView bottomList, ImageView bottomIcon,
      ConstraintLayout bottomRowLayout, View bottomRowDivider, TextView bottomRowTitle,
      TextView bottomRowValue, ConstraintLayout extraRowOne, ConstraintLayout extraRowTwo,
      View extraDivider, ImageView extraIcon, TextView extraTitle, TextView extraValue,
      ImageView extraImage, TextView extraLabel, TextView extraSubtitle) {
    // Java requires this first; ViewDataBinding keeps the root and uses _localFieldCount for the
    // number of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment copies one parameter into the field of the same name; since the fields are
    // final, this constructor is the only place they can be set.
    this.headerTitle = headerTitle;
    this.headerLayout = headerLayout;
    this.headerDivider = headerDivider;
    this.headerIconOne = headerIconOne;
    this.headerIconTwo = headerIconTwo;
    this.headerCard = headerCard;
    this.headerButton = headerButton;
    this.headerLabel = headerLabel;
    this.headerValue = headerValue;
    this.stateHolder = stateHolder;
    this.rowOne = rowOne;
    this.rowOneDivider = rowOneDivider;
    this.rowOneIcon = rowOneIcon;
    this.rowOneTitle = rowOneTitle;
    this.rowOneButton = rowOneButton;
    this.rowTwo = rowTwo;
    this.rowTwoDivider = rowTwoDivider;
    this.rowTwoIcon = rowTwoIcon;
    this.rowTwoTitle = rowTwoTitle;
    this.rowTwoValue = rowTwoValue;
    this.rowThree = rowThree;
    this.inputField = inputField;
    this.inputHint = inputHint;
    this.rowFour = rowFour;
    this.rowFourDivider = rowFourDivider;
    this.rowFourSeparator = rowFourSeparator;
    this.rowFourIcon = rowFourIcon;
    this.rowFourTitle = rowFourTitle;
    this.rowFourValue = rowFourValue;
    this.rowFourSubtitle = rowFourSubtitle;
    this.rowFive = rowFive;
    this.rowFiveDivider = rowFiveDivider;
    this.rowFiveIconOne = rowFiveIconOne;
    this.presetImgSelected = presetImgSelected;
    this.presetImgSelectedCard = presetImgSelectedCard;
    this.rowFiveBody = rowFiveBody;
    this.rowFiveFooter = rowFiveFooter;
    this.footerDivider = footerDivider;
    this.footerIcon = footerIcon;
    this.footerTitle = footerTitle;
    this.footerLayout = footerLayout;
    this.footerSeparator = footerSeparator;
    this.footerImage = footerImage;
    this.footerLabel = footerLabel;
    this.footerValue = footerValue;
    this.footerRow = footerRow;
    this.footerRowDivider = footerRowDivider;
    this.footerRowIcon = footerRowIcon;
    this.footerRowTitle = footerRowTitle;
    this.footerRowValue = footerRowValue;
    this.bottomDivider = bottomDivider;
    this.bottomTitle = bottomTitle;
    this.bottomValue = bottomValue;
    this.bottomLayout = bottomLayout;
    this.bottomSeparator = bottomSeparator;
    this.bottomList = bottomList;
    this.bottomIcon = bottomIcon;
    this.bottomRowLayout = bottomRowLayout;
    this.bottomRowDivider = bottomRowDivider;
    this.bottomRowTitle = bottomRowTitle;
    this.bottomRowValue = bottomRowValue;
    this.extraRowOne = extraRowOne;
    this.extraRowTwo = extraRowTwo;
    this.extraDivider = extraDivider;
    this.extraIcon = extraIcon;
    this.extraTitle = extraTitle;
    this.extraValue = extraValue;
    this.extraImage = extraImage;
    this.extraLabel = extraLabel;
    this.extraSubtitle = extraSubtitle;
  }

  /**
   * Returns the stored toolbar model, or null when none has been assigned yet.
   */
  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Abstract, so the subclass controls how the model is stored and applied to the views.
   */
  public abstract void setViewModel(ToolbarViewModel viewModel);

  /**
   * Returns the stored PresetFormViewModel, or null before a subclass's setDetailItem assigns it.
   */
  public PresetFormViewModel getDetailItem() {
    return detailItem;
  }

  public abstract void setDetailItem(PresetFormViewModel detailItem);
}
