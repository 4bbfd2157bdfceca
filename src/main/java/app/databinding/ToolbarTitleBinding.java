/*
 * Holds a toolbar and its title text view, both set once by a subclass through the constructor,
 * with no data variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class ToolbarTitleBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Toolbar first, then title. The subclass must pass them in this order.
   */
  protected ToolbarTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialToolbar toolbar, AppCompatTextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.titleView = titleView;
  }
}
