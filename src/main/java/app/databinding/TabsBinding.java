/*
 * Holds a tabbed screen made of a LockableViewPager, a TabLayout and an included toolbar-with-back
 * footer, backed by a PlaceholderViewModel and a ToolbarViewModel. Both models are set only
 * through abstract setters that a subclass implements to store them in the protected fields. No
 * getters are offered.
 */
package app.databinding;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.dordalor.miraapp.ui.customview.LockableViewPager;

import app.viewmodel2.PlaceholderViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class TabsBinding extends androidx.databinding.ViewDataBinding {

      public final LockableViewPager pager;

      public final TabLayout tabLayout;

      public final ToolbarWithBackBinding footer;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected PlaceholderViewModel listViewModel;
          /*
   * This field stores a reference to currently displayed view model.
   */
  protected ToolbarViewModel uiModel;

  protected TabsBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,com.dordalor.miraapp.ui.customview.LockableViewPager pager ,com.google.android.material.tabs.TabLayout tabLayout ,ToolbarWithBackBinding footer
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.pager = pager;
        this.tabLayout = tabLayout;
        this.footer = footer;
      }

  public abstract void setUiState( ToolbarViewModel uiState);

  public abstract void setListViewModel( PlaceholderViewModel listViewModel);


}
