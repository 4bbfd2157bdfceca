/*
 * Declares the views and the two bindable models of a screen with two dividers, a product icon,
 * two labels and an included toolbar. A concrete subclass supplies the abstract setters, and the
 * getters return the protected fields as last stored.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.BleProductViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Product detail screen with an included toolbar. Subclasses bind the status and product view
 * models.
 */
public abstract class FragmentControllerVibrationSettingBinding extends ViewDataBinding {

    @NonNull
    public final View topDivider;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final ImageView productIcon;
    @NonNull
    public final TextView primaryLabel;
    @NonNull
    public final TextView secondaryLabel;
    /**
     * A nested binding, so the toolbar's own views are reached through it rather than as direct
     * fields here.
     */
    @NonNull
    public final ToolbarWithBackBinding toolbarInclude;
    /**
     * Set through setStatusViewModel.
     */
    @Bindable
    protected ToolbarViewModel statusModel;
    /**
     * Set through setProductViewModel.
     */
    @Bindable
    protected BleProductViewModel productModel;

    /**
     * toolbarInclude is the nested binding of the toolbar include, not a plain view.
     */
    protected FragmentControllerVibrationSettingBinding(Object bindingComponent, View root, int localFieldCount, View topDivider,
                                    View bottomDivider, ImageView productIcon, TextView primaryLabel,
                                    TextView secondaryLabel, ToolbarWithBackBinding toolbarInclude) {
        // localFieldCount sizes the base class's table of observables that a subclass may
        // register.
        super(bindingComponent, root, localFieldCount);
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.productIcon = productIcon;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.toolbarInclude = toolbarInclude;
    }

    public ToolbarViewModel getStatusViewModel() {
        return statusModel;
    }

    public abstract void setStatusViewModel(@Nullable ToolbarViewModel statusModel);

    /**
     * Returns the field as stored, which may be null because the setter accepts null.
     */
    public BleProductViewModel getProductViewModel() {
        return productModel;
    }

    public abstract void setProductViewModel(@Nullable BleProductViewModel productModel);
}
