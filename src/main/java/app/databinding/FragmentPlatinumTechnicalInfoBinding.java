/*
 * Holds the seven views of a technical-info screen in final fields set by the protected
 * constructor: a root layout, two buttons, two plain View spacers, a recycler and an included
 * section held as one object. A toolbar model and a technical-info model are read via getters and
 * assigned via abstract setters that a subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import platinum.technicalinfo.TechnicalInfoViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentPlatinumTechnicalInfoBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Typed as plain View, so only generic View operations such as visibility apply without a cast.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final View spacerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToolbarWithBackBinding footerInclude;

  @Bindable
  protected ToolbarViewModel deviceModel;

  /**
   * Null until assigned; getPresetModel returns it unchanged.
   */
  @Bindable
  protected TechnicalInfoViewModel presetModel;

  /**
   * dividerView and spacerView share the type View, as do leftButton and rightButton share Button,
   * so a swapped argument would compile yet bind the wrong view.
   */
  protected FragmentPlatinumTechnicalInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, View dividerView, Button leftButton, Button rightButton,
      View spacerView, RecyclerView recyclerView, ToolbarWithBackBinding footerInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.dividerView = dividerView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.spacerView = spacerView;
    this.recyclerView = recyclerView;
    this.footerInclude = footerInclude;
  }

  public ToolbarViewModel getDeviceModel() {
    return deviceModel;
  }

  public abstract void setDeviceModel(@Nullable ToolbarViewModel deviceModel);

  public TechnicalInfoViewModel getPresetModel() {
    return presetModel;
  }

  public abstract void setPresetModel(@Nullable TechnicalInfoViewModel presetModel);
}
