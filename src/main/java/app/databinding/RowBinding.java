/*
 * Abstract binding for three TextViews and a chevron ImageView, plus a nullable
 * ProductItemViewModel that subclasses set through setModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ProductItemViewModel;

public abstract class RowBinding extends ViewDataBinding {
  @NonNull
  public final TextView biBiPath;

  @NonNull
  public final TextView biBudget;

  @NonNull
  public final ImageView chevronRight;

  @NonNull
  public final TextView idTown;

  /**
   * Nothing here assigns it; it stays null unless a subclass or a class in this package does.
   */
  @Nullable
  protected ProductItemViewModel mModel;

  /**
   * biBiPath, biBudget and idTown are all TextViews, so argument order alone decides which view
   * each field holds.
   */
  protected RowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView biBiPath, TextView biBudget, ImageView chevronRight, TextView idTown) {
    super(_bindingComponent, _root, _localFieldCount);
    this.biBiPath = biBiPath;
    this.biBudget = biBudget;
    this.chevronRight = chevronRight;
    this.idTown = idTown;
  }

  public abstract void setModel(@Nullable ProductItemViewModel model);
}
