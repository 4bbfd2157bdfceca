/*
 * References the views of a start/stop screen: an outer container and an inner content layout, an
 * icon, title, subtitle, status, value and unit texts, an arrow icon, an action button and an
 * included back toolbar. It also carries a start/stop model and a toolbar model. Both are set only
 * through abstract setters, and no getter is declared, so other code cannot read either model back
 * from this type.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import app.platinum.brightness.PlatinumStartStopViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentPlatinumStartStopBinding extends ViewDataBinding {
    public final ConstraintLayout container;
    public final ConstraintLayout content;
    public final ImageView icon;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView statusText;
    public final TextView valueText;
    public final ImageView arrowIcon;
    public final TextView unitText;
    public final ToolbarWithBackBinding toolbar;
    public final Button actionButton;

    protected PlatinumStartStopViewModel startStopViewModel;
    protected ToolbarViewModel viewModel;

    /**
     * The first layout argument becomes container and the second becomes content. The button,
     * passed last, becomes actionButton, and the int goes straight to ViewDataBinding as its
     * observed-field count.
     */
    protected FragmentPlatinumStartStopBinding(Object obj, View view, int localFieldId, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ImageView img, TextView titleText2, TextView subtitleText2, TextView statusText2, TextView valueText2, ImageView arrowImg, TextView unitText2, ToolbarWithBackBinding toolbar2, Button primaryButton) {
        super(obj, view, localFieldId);

        this.container = constraintLayout;
        this.content = constraintLayout2;
        this.icon = img;
        this.titleText = titleText2;
        this.subtitleText = subtitleText2;
        this.statusText = statusText2;
        this.valueText = valueText2;
        this.arrowIcon = arrowImg;
        this.unitText = unitText2;
        this.toolbar = toolbar2;
        this.actionButton = primaryButton;
    }

    public abstract void setViewModel(ToolbarViewModel toolbarViewModel);

    public abstract void setStartStopViewModel(PlatinumStartStopViewModel platinumStartStopViewModel);
}
