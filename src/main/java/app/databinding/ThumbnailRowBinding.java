/*
 * Holds typed references to a row container, thumbnail image, label and footer, plus a bindable
 * PresetOutletViewModel presenter. Callers read the presenter back through getPresenter and set it
 * through the abstract setPresenter.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PresetOutletViewModel;

public abstract class ThumbnailRowBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView label;

  @NonNull
  public final ConstraintLayout footer;

  @Bindable
  protected PresetOutletViewModel presenter;

  protected ThumbnailRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, ImageView thumbnail, TextView label, ConstraintLayout footer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.thumbnail = thumbnail;
    this.label = label;
    this.footer = footer;
  }

  /**
   * Returns the field as it stands, which is null until a model has been stored in it or after
   * null was stored.
   */
  public PresetOutletViewModel getPresenter() {
    return presenter;
  }

  public abstract void setPresenter(@Nullable PresetOutletViewModel presenter);
}
