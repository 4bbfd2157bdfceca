/*
 * Holds a CheckBox and a TextView for one row, together with an InstallationChecklistViewModel
 * variable. A subclass supplies the two views and implements setViewModel, while getViewModel
 * returns the value last stored.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.InstallationChecklistViewModel;

public abstract class CheckableItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView itemText;

  /**
   * Null until setViewModel is called. Because the setter is abstract, the subclass decides how a
   * change reaches the views.
   */
  @Bindable
  protected InstallationChecklistViewModel mViewModel;

  protected CheckableItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, TextView itemText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.itemText = itemText;
  }

  public InstallationChecklistViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable InstallationChecklistViewModel viewModel);
}
