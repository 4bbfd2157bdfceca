package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes the date selector's views. The constructor order (btnLeft, btnRight, dateContainer,
 * dateContainerRoot, tvDate) differs from the bindings array order, so subclasses must map each
 * slot explicitly.
 */
public abstract class ChartSectionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnLeft;

  @NonNull
  public final AppCompatImageView btnRight;

  @NonNull
  public final ConstraintLayout dateContainer;

  @NonNull
  public final ConstraintLayout dateContainerRoot;

  @NonNull
  public final AppCompatTextView tvDate;

  protected ChartSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnLeft, AppCompatImageView btnRight, ConstraintLayout dateContainer,
      ConstraintLayout dateContainerRoot, AppCompatTextView tvDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.dateContainer = dateContainer;
    this.dateContainerRoot = dateContainerRoot;
    this.tvDate = tvDate;
  }
}
