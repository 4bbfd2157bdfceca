/*
 * Abstract data-binding base that keeps final references to the guarantee registration screen's
 * views, plus one nested binding for the included toolbar and two model slots. A concrete subclass
 * supplies every view through the protected constructor, which stores each in its field. The
 * subclass also implements the two abstract setters, and the getters here return whatever those
 * setters stored.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.RegisterGuaranteeViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Guarantee registration screen with six texts, two icons, two buttons, two layouts and an
 * included toolbar. Here the view model field is named mDetailViewModel, not mViewModel.
 */
public abstract class FragmentRegisterGuaranteeBinding extends ViewDataBinding {
    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView bodyText;

    public final ImageView firstIcon;

    public final TextView labelText;

    public final ImageView secondIcon;

    public final TextView hintText;

    public final Button leftButton;

    public final Button rightButton;

    public final TextView noteText;

    /**
     * Typed as a binding rather than a View, so the toolbar's own views are reached through that
     * binding's fields.
     */
    public final ToolbarWithBackBinding includedBar;

    public final ConstraintLayout firstLayout;

    public final ConstraintLayout secondLayout;

    /**
     * Read by getViewModel and written only by a subclass's setViewModel, since this class never
     * assigns it.
     */
    protected RegisterGuaranteeViewModel mDetailViewModel;

    /**
     * Read by getHandler and written by a subclass's setHandler. This class leaves it at its
     * default of null.
     */
    protected ToolbarViewModel mHandler;

    /**
     * Thirteen positional parameters: six TextViews, two ImageViews, two Buttons and two
     * ConstraintLayouts. Parameters of the same type are told apart only by position, so
     * reordering them compiles but binds the wrong views.
     */
    protected FragmentRegisterGuaranteeBinding(Object _bindingComponent, View _root, int _localFieldCount
                             , TextView titleText
                             , TextView subtitleText
                             , TextView bodyText
                             , ImageView firstIcon
                             , android.widget.TextView labelText
                             , android.widget.ImageView secondIcon
                             , android.widget.TextView hintText
                             , android.widget.Button leftButton
                             , android.widget.Button rightButton
                             , TextView noteText
                             , ToolbarWithBackBinding includedBar
                             , androidx.constraintlayout.widget.ConstraintLayout firstLayout
                             , androidx.constraintlayout.widget.ConstraintLayout secondLayout
    ) {
        // ViewDataBinding receives the component, root and count of observed local fields before
        // any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bodyText = bodyText;
        this.firstIcon = firstIcon;
        this.labelText = labelText;
        this.secondIcon = secondIcon;
        this.hintText = hintText;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.noteText = noteText;
        this.includedBar = includedBar;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    public RegisterGuaranteeViewModel getViewModel() {
        return mDetailViewModel;
    }

    /**
     * Subclasses store the model in mDetailViewModel and are expected to schedule a rebind so
     * views pick it up.
     */
    public abstract void setViewModel(RegisterGuaranteeViewModel viewModel);

    public ToolbarViewModel getHandler() {
        return mHandler;
    }

    /**
     * The subclass's implementation decides how the handler reaches the included toolbar binding.
     */
    public abstract void setHandler(ToolbarViewModel handler);
}
