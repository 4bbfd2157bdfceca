package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes the date selector's views. The constructor order (ivPrevious, ivNext, dateContainer,
 * dateContainerRoot, tvPeriod) differs from the bindings array order, so subclasses must map each
 * slot explicitly.
 */
public abstract class ChartSectionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivPrevious;

  @NonNull
  public final AppCompatImageView ivNext;

  @NonNull
  public final ConstraintLayout dateContainer;

  @NonNull
  public final ConstraintLayout dateContainerRoot;

  @NonNull
  public final AppCompatTextView tvPeriod;

  protected ChartSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivPrevious, AppCompatImageView ivNext, ConstraintLayout dateContainer,
      ConstraintLayout dateContainerRoot, AppCompatTextView tvPeriod) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPrevious = ivPrevious;
    this.ivNext = ivNext;
    this.dateContainer = dateContainer;
    this.dateContainerRoot = dateContainerRoot;
    this.tvPeriod = tvPeriod;
  }
}
