/*
 * Wraps a layout whose only child needing a reference is one FrameLayout, stored once in the
 * constructor; no model is bound.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameContainerBinding2 extends ViewDataBinding {
  /**
   * Final and public, so callers add or replace content inside this frame directly.
   */
  public final FrameLayout containerFrame;

  protected FrameContainerBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerFrame = containerFrame;
  }
}
