/*
 * Holds a list item made of an icon, a container layout, a text label, a divider view and an
 * included toolbar-with-back footer. It declares protected fields for a ButtonStateViewModel and a
 * ToolbarViewModel but no getters or setters for them, so any assignment and view refresh must
 * come from a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.viewmodel2.ButtonStateViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class DeviceItemBinding extends androidx.databinding.ViewDataBinding {

      public final ImageView icon;

      public final ConstraintLayout container;

      public final TextView label;

      public final ToolbarWithBackBinding footer;

      public final View divider;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected ButtonStateViewModel itemModel;
          /*
   * This field stores a reference to currently displayed view model.
   */
  protected ToolbarViewModel uiModel;

  /**
   * Views are assigned in parameter order; the two model fields are not touched here, so both
   * start as null.
   */
  protected DeviceItemBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,ImageView icon ,ConstraintLayout container ,TextView label ,ToolbarWithBackBinding footer ,View divider
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.container = container;
        this.label = label;
        this.footer = footer;
        this.divider = divider;
      }

}
