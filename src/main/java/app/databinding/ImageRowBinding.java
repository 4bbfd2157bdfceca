/*
 * Holds typed references to a row's left and right icons, label and divider, plus a bindable
 * ConnectedProductViewModel presenter. The concrete subclass supplies the views through the
 * constructor and implements setPresenter.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ConnectedProductViewModel;

public abstract class ImageRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView label;

  @NonNull
  public final View divider;

  @Bindable
  protected ConnectedProductViewModel presenter;

  protected ImageRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftIcon, ImageView rightIcon, TextView label, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.label = label;
    this.divider = divider;
  }

  public abstract void setPresenter(@Nullable ConnectedProductViewModel presenter);
}
