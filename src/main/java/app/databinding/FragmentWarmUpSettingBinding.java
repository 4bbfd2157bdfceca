/*
 * Holds the typed views of a screen with three mode rows, a save button and an included toolbar,
 * plus the two models bound to them. The constructor stores each view once in a final field. The
 * getters return whatever the abstract setters last stored. The subclass implementation writes the
 * protected fields, marks them dirty and requests a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ProductBleViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Holds a header's views plus an included toolbar, bound to a ToolbarViewModel and a
 * ProductBleViewModel.
 */
public abstract class FragmentWarmUpSettingBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    public final ConstraintLayout leftLayout;
    public final ConstraintLayout rightLayout;
    public final Button actionButton;
    public final TextView titleText;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final TextView subtitleText;
    public final ImageView badgeIcon;
    public final TextView timeText;
    public final TextView countText;
    /**
     * Nested binding for the included toolbar layout, with its own pending bindings that the
     * subclass runs at the end of each pass.
     */
    public final ToolbarWithBackBinding includedBar;

    /**
     * Toolbar model, null until setViewModel is called.
     */
    protected ToolbarViewModel viewModel;

    /**
     * Typed as ProductBleViewModel and written through setHeaderModel.
     */
    protected ProductBleViewModel headerModel;

    /**
     * The arguments include three ConstraintLayouts, three ImageViews and four TextViews, all
     * matched only by position. Reordering compiles but points fields at the wrong views.
     */
    protected FragmentWarmUpSettingBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, ConstraintLayout leftLayout, ConstraintLayout rightLayout, Button actionButton, TextView titleText, ImageView leftIcon, ImageView rightIcon, TextView subtitleText, ImageView badgeIcon, TextView timeText, TextView countText, ToolbarWithBackBinding includedBar) {
        // Must run before the field assignments; localFieldCount is the number of observable slots
        // the subclass can register.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.subtitleText = subtitleText;
        this.badgeIcon = badgeIcon;
        this.timeText = timeText;
        this.countText = countText;
        this.includedBar = includedBar;
    }

    /**
     * Reads the field only and triggers no rebind.
     */
    public ToolbarViewModel getViewModel() {
        return viewModel;
    }

    /**
     * The implementation also sets a dirty bit and requests a rebind, so the toolbar picks up the
     * new model on the next pass.
     */
    public abstract void setViewModel(ToolbarViewModel viewModel);

    public ProductBleViewModel getHeaderModel() {
        return headerModel;
    }

    public abstract void setHeaderModel(ProductBleViewModel headerModel);
}
