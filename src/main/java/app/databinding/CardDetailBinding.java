/*
 * Abstract binding for a card detail screen with a button, an icon, a title, a subtitle and an
 * included back toolbar. It keeps a ToolbarViewModel and a TriggerViewModel side by side. Each has
 * a plain getter over its protected field and an abstract setter left to a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;
import app.viewmodel2.TriggerViewModel;

public abstract class CardDetailBinding extends ViewDataBinding {

  public final Button firstButton;

  public final TextView titleText;

  public final ImageView icon;

  public final TextView subtitleText;

  /** Included toolbar layout */
  public final ToolbarWithBackBinding toolbar;

  /**
   * Both model fields start null and are changed only by subclass code, and the getters return
   * them as stored.
   */
  protected ToolbarViewModel viewModel;

  protected TriggerViewModel cardViewModel;

  protected CardDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, TextView titleText, ImageView icon, TextView subtitleText,
      ToolbarWithBackBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.titleText = titleText;
    this.icon = icon;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
  }

  public ToolbarViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ToolbarViewModel viewModel);

  public TriggerViewModel getCardViewModel() {
    return cardViewModel;
  }

  public abstract void setCardViewModel(TriggerViewModel cardViewModel);
}
