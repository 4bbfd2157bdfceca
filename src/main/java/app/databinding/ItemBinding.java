/*
 * Exposes a setup-step row's views as final fields and keeps its model in a protected slot. The
 * slot is written only through an abstract setter that a concrete subclass supplies, and it has no
 * getter. Outside code can therefore set the model but not read it back through this class.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.SetupStepViewModel;

public abstract class ItemBinding extends ViewDataBinding {
  /**
   * No getter exists, so only subclasses and this package can read it; null until assigned.
   */
  protected SetupStepViewModel mItemModel;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final AppCompatTextView itemTitle;

  @NonNull
  public final AppCompatTextView itemSubtitle;

  @NonNull
  public final AppCompatImageView itemArrow;

  /**
   * itemRoot and itemContent are two distinct ConstraintLayout fields.
   */
  @NonNull
  public final ConstraintLayout itemRoot;

  @NonNull
  public final ConstraintLayout itemContent;

  @NonNull
  public final AppCompatTextView itemValue;

  @NonNull
  public final AppCompatImageView itemBadge;

  @NonNull
  public final AppCompatTextView itemHint;

  @NonNull
  public final AppCompatTextView itemFooter;

  /**
   * Order is the only link. The five AppCompatTextView and three AppCompatImageView parameters can
   * be swapped among themselves without a compile error.
   */
  protected ItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView itemIcon, AppCompatTextView itemTitle, AppCompatTextView itemSubtitle,
      AppCompatImageView itemArrow, ConstraintLayout itemRoot, ConstraintLayout itemContent,
      AppCompatTextView itemValue, AppCompatImageView itemBadge, AppCompatTextView itemHint,
      AppCompatTextView itemFooter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
    this.itemSubtitle = itemSubtitle;
    this.itemArrow = itemArrow;
    this.itemRoot = itemRoot;
    this.itemContent = itemContent;
    this.itemValue = itemValue;
    this.itemBadge = itemBadge;
    this.itemHint = itemHint;
    this.itemFooter = itemFooter;
  }

  /**
   * Abstract and the only way this class offers to supply the model.
   */
  public abstract void setItemModel(@Nullable SetupStepViewModel itemModel);
}
