/*
 * Abstract binding pairing a RecyclerView with a nested toolbar binding, plus two nullable view
 * model fields that this class neither sets nor exposes.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.OutletSettingRowViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class RecyclerBinding2 extends ViewDataBinding {
  @NonNull
  public final RecyclerView content;

  @NonNull
  public final ToolbarWithBackBinding screen;

  /**
   * No accessor is declared for mModel or mManager, so only subclasses or classes in this package
   * reach them.
   */
  @Nullable
  protected ToolbarViewModel mModel;

  @Nullable
  protected OutletSettingRowViewModel mManager;

  protected RecyclerBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView content, ToolbarWithBackBinding screen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.screen = screen;
  }
}
