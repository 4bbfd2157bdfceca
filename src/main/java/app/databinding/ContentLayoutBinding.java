/*
 * Abstract base for a layout binding that keeps typed references to nineteen views: three
 * ConstraintLayouts, four ImageViews, a Button, two AppCompatTextViews and nine TextViews. The
 * constructor sets each one once into a public final field, and a concrete subclass finds the
 * views and passes them in.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ContentLayoutBinding extends ViewDataBinding {
    public final Button actionButton;
    public final TextView captionText;
    public final TextView extraText;
    public final TextView footerText;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout layout;
    public final TextView labelView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final AppCompatTextView linkText;
    public final AppCompatTextView bodyText;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView hintText;
    public final ImageView iconView;
    public final ImageView badgeIcon;
    public final ImageView imageView;
    public final ImageView logoView;
    public final ConstraintLayout contentLayout;

    /**
     * The parameters come in a different order from the field declarations, with layout,
     * imageView, titleView, subtitleView and contentLayout first, so a subclass must supply views
     * in this parameter order. Each argument is stored as given with no null check, so a missing
     * view surfaces only when its field is used.
     */
    protected ContentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   ConstraintLayout layout, ImageView imageView, TextView titleView,
                                   TextView subtitleView, ConstraintLayout contentLayout,
                                   ImageView logoView, TextView primaryText, TextView secondaryText,
                                   AppCompatTextView bodyText, TextView footerText,
                                   TextView captionText, Button actionButton, TextView hintText,
                                  ImageView badgeIcon,
                                  AppCompatTextView linkText,
                                  ConstraintLayout footerLayout, ImageView iconView,
                                  TextView labelView, TextView extraText) {
        // _localFieldCount tells ViewDataBinding how many observable slots subclasses may register
        // through updateRegistration. The views are assigned only after this call returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.layout = layout;
        this.imageView = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.contentLayout = contentLayout;
        this.logoView = logoView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.bodyText = bodyText;
        this.footerText = footerText;
        this.captionText = captionText;
        this.actionButton = actionButton;
        this.hintText = hintText;
        this.badgeIcon = badgeIcon;
        this.linkText = linkText;
        this.footerLayout = footerLayout;
        this.iconView = iconView;
        this.labelView = labelView;
        this.extraText = extraText;
    }
}
