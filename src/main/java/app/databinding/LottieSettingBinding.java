/*
 * Abstract binding for a setting screen with a Lottie animation view, two icons, two TextViews, an
 * action button and an included toolbar binding, plus a ProductStatusViewModel and a
 * ToolbarViewModel variable. The constructor forwards the component, root view and local field
 * count to ViewDataBinding and stores the six views and the toolbar without binding anything. Each
 * getter returns the protected field that a subclass's setter fills, so both read null until then.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.viewmodel2.ProductStatusViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class LottieSettingBinding extends ViewDataBinding {


    public final Button actionButton;

    public final TextView subtitleView;

    public final TextView titleView;

    public final ImageView iconView;

    public final ImageView statusIcon;

    public final LottieAnimationView animationView;

    public final ToolbarWithBackBinding includedToolbar;

    protected ProductStatusViewModel lottieModel;

    protected ToolbarViewModel itemModel;

    /**
     * Views are stored by parameter name, so a subclass must pass them in this order. It starts
     * with iconView and differs from the field order.
     */
    protected LottieSettingBinding(
            Object bindingComponent,
            View fragment,
            int localFieldCount,
            ImageView iconView,
            TextView titleView,
            ImageView statusIcon,
            LottieAnimationView animationView,
            Button actionButton,
            TextView subtitleView,
            ToolbarWithBackBinding includedToolbar
    ) {
        super(bindingComponent, fragment, localFieldCount);

        this.iconView = iconView;
        this.titleView = titleView;
        this.statusIcon = statusIcon;
        this.animationView = animationView;
        this.actionButton = actionButton;
        this.subtitleView = subtitleView;
        this.includedToolbar = includedToolbar;
    }

    public ToolbarViewModel getItemModel() {
        return itemModel;
    }

    public abstract void setItemModel(
            ToolbarViewModel itemModel
    );

    public ProductStatusViewModel getLottieModel() {
        return lottieModel;
    }

    public abstract void setLottieModel(ProductStatusViewModel lottieModel);
}
