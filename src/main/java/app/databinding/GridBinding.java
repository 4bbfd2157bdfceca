/*
 * Abstract binding for a grid of six icons and four labels with a ToolbarViewModel slot. The
 * constructor forwards the framework arguments to ViewDataBinding and stores the widgets. No
 * getter is declared, so the model field is reachable only from this class, its subclasses and the
 * package.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;

public abstract class GridBinding extends ViewDataBinding {

  public final ImageView firstIcon;

  public final ImageView secondIcon;

  public final ImageView thirdIcon;

  public final TextView firstLabel;

  public final TextView secondLabel;

  public final ImageView fourthIcon;

  public final TextView thirdLabel;

  public final ImageView fifthIcon;

  public final ImageView sixthIcon;

  public final TextView fourthLabel;

  protected ToolbarViewModel viewModel;

  /**
   * Icons and labels are interleaved in the parameter list rather than grouped, so a subclass must
   * pass them in exactly this order or the fields get mismatched views.
   */
  protected GridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, TextView firstLabel,
      TextView secondLabel, ImageView fourthIcon, TextView thirdLabel, ImageView fifthIcon,
      ImageView sixthIcon, TextView fourthLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.fourthIcon = fourthIcon;
    this.thirdLabel = thirdLabel;
    this.fifthIcon = fifthIcon;
    this.sixthIcon = sixthIcon;
    this.fourthLabel = fourthLabel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);
}
