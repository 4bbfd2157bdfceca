/*
 * Holds the buttons, texts and included toolbar of an installation-help screen, bound to a
 * ToolbarViewModel and a SupportLinksViewModel. Each getter returns its protected field, which
 * stays null until a subclass's setter stores a value.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.SupportLinksViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentInstallationHelpBindingBase extends ViewDataBinding {

    public final Button firstButton;
    public final Button secondButton;
    public final TextView titleText;
    public final Button thirdButton;
    public final TextView footerText;
    /**
     * A nested binding for the included toolbar layout; its variables are set on it, not through
     * this class.
     */
    public final ToolbarWithBackBinding includedBar;

    protected ToolbarViewModel viewModel;

    protected SupportLinksViewModel menuItem;

    /**
     * The three Button and two TextView arguments are matched only by position, so their order
     * must match the subclass's call.
     */
    protected FragmentInstallationHelpBindingBase(Object bindingComponent, View root, int localFieldCount, Button firstButton, Button secondButton, TextView titleText, Button thirdButton, TextView footerText, ToolbarWithBackBinding includedBar) {
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.titleText = titleText;
        this.thirdButton = thirdButton;
        this.footerText = footerText;
        this.includedBar = includedBar;
    }

    public ToolbarViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ToolbarViewModel viewModel);

    public SupportLinksViewModel getMenuItem() {
        return menuItem;
    }

    public abstract void setMenuItem(SupportLinksViewModel menuItem);
}
