/*
 * Holds three icons, two buttons, two texts, a divider and an included toolbar, bound to a
 * ToolbarViewModel and an AvatarModel. The getters only read the protected fields. A subclass
 * fills those fields through its own versions of the abstract setters, and until then they return
 * null.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import outlet.AvatarModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ImageActionsBinding extends ViewDataBinding {

    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final Button primaryButton;
    public final View divider;
    public final TextView titleText;
    public final Button secondaryButton;
    public final TextView subtitleText;
    /**
     * A nested binding for the included toolbar, with its own variables.
     */
    public final ToolbarWithBackBinding includedBar;

    protected ToolbarViewModel viewModel;

    protected AvatarModel avatar;

    /**
     * The three ImageView, two Button and two TextView arguments share types and are matched only
     * by position, and the plain View parameter accepts any view.
     */
    protected ImageActionsBinding(Object bindingComponent, View root, int localFieldCount, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, Button primaryButton, View divider, TextView titleText, Button secondaryButton, TextView subtitleText, ToolbarWithBackBinding includedBar) {
        super(bindingComponent, root, localFieldCount);
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.primaryButton = primaryButton;
        this.divider = divider;
        this.titleText = titleText;
        this.secondaryButton = secondaryButton;
        this.subtitleText = subtitleText;
        this.includedBar = includedBar;
    }

    public ToolbarViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ToolbarViewModel viewModel);

    public AvatarModel getAvatar() {
        return avatar;
    }

    public abstract void setAvatar(AvatarModel avatar);
}
