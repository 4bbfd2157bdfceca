/*
 * Holds a scrolling form's buttons, images, texts, divider and included toolbar, bound to a
 * ToolbarViewModel and a CommissioningViewModel. The getters read the protected fields, which are
 * null until a subclass's setters store values.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.CommissioningViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ScrollFormBinding extends ViewDataBinding {

    public final View divider;
    public final Button cancelButton;
    public final TextView titleText;
    public final Button confirmButton;
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final TextView captionText;
    /**
     * A nested binding for the included toolbar, with variables of its own.
     */
    public final ToolbarWithBackBinding includedBar;
    public final ScrollView scrollView;

    protected ToolbarViewModel viewModel;

    /**
     * Named scrollModel but typed CommissioningViewModel.
     */
    protected CommissioningViewModel scrollModel;

    /**
     * The two Button, two ImageView and two TextView arguments are matched only by position. The
     * single View parameter accepts any view, so a misplaced argument there also compiles.
     */
    protected ScrollFormBinding(Object bindingComponent, View root, int localFieldCount, View divider, Button cancelButton, TextView titleText, Button confirmButton, ImageView firstImage, ImageView secondImage, TextView captionText, ToolbarWithBackBinding includedBar, ScrollView scrollView) {
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.cancelButton = cancelButton;
        this.titleText = titleText;
        this.confirmButton = confirmButton;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.captionText = captionText;
        this.includedBar = includedBar;
        this.scrollView = scrollView;
    }

    public ToolbarViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ToolbarViewModel viewModel);

    public CommissioningViewModel getScrollModel() {
        return scrollModel;
    }

    public abstract void setScrollModel(CommissioningViewModel scrollModel);
}
