/*
 * Abstract binding for a layout with a floating action button and a FrameLayout tab container;
 * subclasses pass both views to the constructor and implement setModel.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.viewmodel2.ProductHolderViewModel;

public abstract class FabBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton enableNotification;

  @NonNull
  public final FrameLayout tabsContainer;

  /**
   * Nothing in this class assigns it, so it stays null unless a subclass or a class in this
   * package does.
   */
  @Nullable
  protected ProductHolderViewModel mModel;

  protected FabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton enableNotification, FrameLayout tabsContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enableNotification = enableNotification;
    this.tabsContainer = tabsContainer;
  }

  public abstract void setModel(@Nullable ProductHolderViewModel model);
}
