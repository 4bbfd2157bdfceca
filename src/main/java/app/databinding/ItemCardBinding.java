/*
 * Holds a card's views and included toolbar, bound to a ToolbarViewModel and a
 * PlatinumResetViewModel. The getters read the protected fields. Storing values and updating views
 * is left to a subclass through the abstract setters, and the fields stay null until then.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.platinum.reset.PlatinumResetViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ItemCardBinding extends ViewDataBinding {

    public final View topStripe;
    public final View backgroundView;
    public final TextView titleText;
    public final View separator;
    public final ConstraintLayout contentLayout;
    public final ImageView thumbnail;
    public final ConstraintLayout footerLayout;
    public final TextView footerText;
    public final ImageView badgeIcon;
    public final ToolbarWithBackBinding includedBar;

    protected ToolbarViewModel viewModel;

    /**
     * Named card but typed PlatinumResetViewModel; it is the second bound variable next to
     * viewModel.
     */
    protected PlatinumResetViewModel card;

    /**
     * The three View parameters accept any view, and the TextView, ConstraintLayout and ImageView
     * pairs share types, so only argument position keeps each field on the right view.
     */
    protected ItemCardBinding(Object bindingComponent, View root, int localFieldCount, View topStripe, View backgroundView, TextView titleText, View separator, ConstraintLayout contentLayout, ImageView thumbnail, ConstraintLayout footerLayout, TextView footerText, ImageView badgeIcon, ToolbarWithBackBinding includedBar) {
        super(bindingComponent, root, localFieldCount);
        this.topStripe = topStripe;
        this.backgroundView = backgroundView;
        this.titleText = titleText;
        this.separator = separator;
        this.contentLayout = contentLayout;
        this.thumbnail = thumbnail;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.badgeIcon = badgeIcon;
        this.includedBar = includedBar;
    }

    public ToolbarViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ToolbarViewModel viewModel);

    public PlatinumResetViewModel getCard() {
        return card;
    }

    public abstract void setCard(PlatinumResetViewModel card);
}
