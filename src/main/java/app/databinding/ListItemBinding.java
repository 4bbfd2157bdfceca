/*
 * Exposes a list row made of a nested ImagePairBinding, a title, an icon and a subtitle, with a
 * ToolbarViewModel and an OfflineProductListViewModel as variables. The getters return what the
 * subclass's setters last stored, and both are null before either setter runs.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;
import platinum.offline.OfflineProductListViewModel;

public abstract class ListItemBinding extends ViewDataBinding {
  /**
   * This is a binding object rather than a view, so the views inside it are reached through its
   * own fields.
   */
  @NonNull
  public final ImagePairBinding imagePair;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemSubtitle;

  @Bindable
  protected ToolbarViewModel mViewModel;

  @Bindable
  protected OfflineProductListViewModel mPresenter;

  /**
   * itemTitle and itemSubtitle are both TextView, so swapping those two arguments compiles but
   * binds each field to the other view.
   */
  protected ListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImagePairBinding imagePair, TextView itemTitle, ImageView itemIcon, TextView itemSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imagePair = imagePair;
    this.itemTitle = itemTitle;
    this.itemIcon = itemIcon;
    this.itemSubtitle = itemSubtitle;
  }

  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public OfflineProductListViewModel getPresenter() {
    return mPresenter;
  }

  public abstract void setPresenter(@Nullable OfflineProductListViewModel presenter);
}
