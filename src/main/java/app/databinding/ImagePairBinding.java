/*
 * Holds two icons and a title text together with a ToolbarViewModel slot that only the abstract
 * setViewModel writes.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;

public abstract class ImagePairBinding extends ViewDataBinding {
  public final ImageView firstIcon;

  public final ImageView secondIcon;

  public final TextView titleText;

  /**
   * There is no getter, so only subclasses can read it; it stays null until setViewModel assigns
   * it.
   */
  protected ToolbarViewModel viewModel;

  protected ImagePairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView firstIcon, ImageView secondIcon, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.titleText = titleText;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);
}
