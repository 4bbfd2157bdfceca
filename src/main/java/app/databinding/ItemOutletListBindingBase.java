/*
 * Wraps the seven views of one list item in final fields fixed at construction: a root and a
 * content layout, two divider Views, an icon and two texts. It declares a @Bindable summary model
 * but, unlike its siblings, no getter or setter for it, so only code in this package or in
 * subclasses can reach the protected field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PresetListViewModel;

public abstract class ItemOutletListBindingBase extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * dividerTop and dividerBottom are both plain View, so their constructor positions decide which
   * is which.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView valueText;

  @Bindable
  protected PresetListViewModel summaryModel;

  protected ItemOutletListBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, TextView titleText, ConstraintLayout contentLayout,
      View dividerTop, View dividerBottom, ImageView iconImage, TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.iconImage = iconImage;
    this.valueText = valueText;
  }
}
