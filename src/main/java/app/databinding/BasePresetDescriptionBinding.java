/*
 * Abstract binding for a preset description screen with a title, a subtitle, cancel and confirm
 * buttons and an included back-button toolbar. It holds two model slots, a ToolbarViewModel for
 * the toolbar and a PresetDescriptionViewModel for the content, and each is set through its own
 * abstract setter. No getters are declared.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PresetDescriptionViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class BasePresetDescriptionBinding extends ViewDataBinding {

  public final TextView titleText;

  public final TextView subtitleText;

  /** Included toolbar layout */
  public final ToolbarWithBackBinding toolbar;

  public final Button cancelButton;

  public final Button confirmButton;

  protected ToolbarViewModel viewModel;

  protected PresetDescriptionViewModel detailViewModel;

  protected BasePresetDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView subtitleText, ToolbarWithBackBinding toolbar, Button cancelButton,
      Button confirmButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    // The included toolbar arrives as its own binding object, so its views are reached through
    // this field rather than directly.
    this.toolbar = toolbar;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  public abstract void setDetailViewModel(PresetDescriptionViewModel detailViewModel);
}
