/*
 * Keeps four views of a no-product screen, including a footer held as its own object, in final
 * fields set once by the protected constructor. A toolbar model and a no-product model are the two
 * @Bindable variables: getters return the stored field, and the abstract setters leave binding
 * behaviour to a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.NoProductViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentNoProductConnectedBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final GridBinding footerInclude;

  @Bindable
  protected ToolbarViewModel deviceModel;

  @Bindable
  protected NoProductViewModel modeModel;

  /**
   * Java requires the super call first, and because the fields below are final they can be set
   * only here.
   */
  protected FragmentNoProductConnectedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, ImageView iconImage, TextView descriptionText,
      GridBinding footerInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.iconImage = iconImage;
    this.descriptionText = descriptionText;
    this.footerInclude = footerInclude;
  }

  public ToolbarViewModel getDeviceModel() {
    return deviceModel;
  }

  public abstract void setDeviceModel(@Nullable ToolbarViewModel deviceModel);

  public NoProductViewModel getModeModel() {
    return modeModel;
  }

  public abstract void setModeModel(@Nullable NoProductViewModel modeModel);
}
