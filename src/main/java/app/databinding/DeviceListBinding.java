package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.LicensesViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Holds the list view and the included footer binding, with a ToolbarViewModel and a
 * LicensesViewModel as models.
 */
public abstract class DeviceListBinding extends androidx.databinding.ViewDataBinding {

      public final RecyclerView listView;

      public final ToolbarWithBackBinding footer;

          /*
   * This field stores a reference to currently displayed view model.
   */
  protected ToolbarViewModel uiModel;
          /*
   * This field stores a reference to currently displayed view model.
   */
  protected LicensesViewModel listModel;

  protected DeviceListBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,RecyclerView listView ,ToolbarWithBackBinding footer
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.footer = footer;
      }

  public abstract void setUiState(ToolbarViewModel uiState);

  /**
   * @return The viewmodel for the user interface state.
   */
  public ToolbarViewModel getUiState() {
    // Null until a ToolbarViewModel has been stored in uiModel.
    return uiModel;
  }

  public abstract void setListState( LicensesViewModel listState);


}
