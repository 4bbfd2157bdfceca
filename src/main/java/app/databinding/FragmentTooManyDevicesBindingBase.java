/*
 * Holds the too-many-devices views and the two bound models as fields, and leaves to the subclass
 * the setters that mark the binding dirty.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.EventViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Here EventViewModel is the model and ToolbarViewModel the manager.
 */
public abstract class FragmentTooManyDevicesBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView categoryText;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final Button learnMoreButton;

  @NonNull
  public final TextView musicDescription;

  @NonNull
  public final ToolbarWithBackBinding toolbarCard;

  /**
   * Null until setCardState is called; getCardState returns it as is.
   */
  @Nullable
  protected EventViewModel mModel;

  @Nullable
  protected ToolbarViewModel mManager;

  /**
   * categoryText and musicDescription are both TextViews passed by position, so swapping them
   * compiles but crosses their content.
   */
  protected FragmentTooManyDevicesBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView categoryText, ImageView img1, Button learnMoreButton, TextView musicDescription,
      ToolbarWithBackBinding toolbarCard) {
    // The local field count goes to ViewDataBinding, which sizes its observer registrations from
    // it.
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryText = categoryText;
    this.img1 = img1;
    this.learnMoreButton = learnMoreButton;
    this.musicDescription = musicDescription;
    this.toolbarCard = toolbarCard;
  }

  public EventViewModel getCardState() {
    return mModel;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind rather than touching views
   * directly.
   */
  public abstract void setCardState(@Nullable EventViewModel model);

  /**
   * Returns the toolbar model stored by setState, or null if it was never set.
   */
  public ToolbarViewModel getState() {
    return mManager;
  }

  public abstract void setState(@Nullable ToolbarViewModel manager);
}
