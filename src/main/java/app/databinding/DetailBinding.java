/*
 * Holds a screen's two divider views, an icon and two labels, plus the binding of an included
 * toolbar-with-back layout used as footer. Two models back it at once: a UiConfigViewModel for the
 * content and a ToolbarViewModel for the toolbar. Each model has a getter here that reads its
 * protected field and an abstract setter that a subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.viewmodel2.ToolbarViewModel;
import app.viewmodel2.UiConfigViewModel;

public abstract class DetailBinding extends androidx.databinding.ViewDataBinding {

      public final View divider1;

      public final View divider2;

      public final ImageView icon;

      public final TextView label1;

      public final TextView label2;

      /**
       * Nested binding for the included layout; that layout's own views and variables are reached
       * through this object, not through this class.
       */
      public final ToolbarWithBackBinding footer;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected UiConfigViewModel detailModel;
          /*
   * This field stores a reference to currently displayed view model.
   */
  protected ToolbarViewModel uiModel;

  protected DetailBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,View divider1 ,View divider2 ,ImageView icon ,TextView label1 ,TextView label2 ,ToolbarWithBackBinding footer
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.icon = icon;
        this.label1 = label1;
        this.label2 = label2;
        this.footer = footer;
      }

  public ToolbarViewModel getUiState() {
    return uiModel;
  }

  public abstract void setUiState( ToolbarViewModel uiState);

  public UiConfigViewModel getDetailState() {
    return detailModel;
  }

  public abstract void setDetailState( UiConfigViewModel detailState);


}
