/*
 * Joins a LockableViewPager, a TabLayout and a nested back-toolbar binding, and keeps a toolbar
 * model slot that this class offers no accessor for.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;

import com.google.android.material.tabs.TabLayout;
import com.dordalor.miraapp.ui.customview.LockableViewPager;

public abstract class PagerBinding extends ViewDataBinding {
  /**
   * Only subclasses and this package can reach it; null until assigned.
   */
  protected ToolbarViewModel mPagerViewModel;

  @NonNull
  public final LockableViewPager pager;

  @NonNull
  public final TabLayout pagerTabs;

  @NonNull
  public final ToolbarWithBackBinding toolbar;

  protected PagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LockableViewPager pager, TabLayout pagerTabs, ToolbarWithBackBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
    this.pagerTabs = pagerTabs;
    this.toolbar = toolbar;
  }
}
