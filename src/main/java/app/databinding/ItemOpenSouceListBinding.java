/*
 * Declares the row's views and its view model slot. A concrete subclass has to store the model in
 * setViewModel and bind it, since getViewModel only returns the field, which stays null until
 * then.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import app.viewmodel2.OpenSourceItemViewModel;

/**
 * List entry with a divider, icon and title. Its content comes from the OpenSourceItemViewModel
 * set through setViewModel.
 */
public abstract class ItemOpenSouceListBinding extends ViewDataBinding {
    public final View divider;
    public final ImageView icon;
    public final TextView titleText;

    protected OpenSourceItemViewModel viewModel;

    /**
     * Arguments arrive as divider, icon and title, matching the field order.
     */
    protected ItemOpenSouceListBinding(Object obj, View view, int localFieldId, View divider2, ImageView img, TextView textView) {
        super(obj, view, localFieldId);
        this.divider = divider2;
        this.icon = img;
        this.titleText = textView;
    }

    public OpenSourceItemViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(OpenSourceItemViewModel viewModel);
}
