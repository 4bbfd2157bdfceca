package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ProductViewModel;

/**
 * Base binding of the preset control screen (activity_preset_control): the frame its fragments go
 * in, and the product's view model as manager.
 */
public abstract class ActivityPresetControlBinding extends ViewDataBinding {
  public final FrameLayout fragmentContainer;

  protected ProductViewModel mManager;

  protected ActivityPresetControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }

  public ProductViewModel getManager() {
    return mManager;
  }

  public abstract void setManager(ProductViewModel manager);
}
