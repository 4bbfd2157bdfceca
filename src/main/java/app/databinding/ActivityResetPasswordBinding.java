/*
 * Holds the views of a reset-password form and the ResetPasswordViewModel bound to it. A subclass
 * finds each view and passes it to the constructor in the fixed order shown. It also implements
 * setModel, and the protected model field is there to hold the value.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.viewmodel2.ResetPasswordViewModel;

public abstract class ActivityResetPasswordBinding extends ViewDataBinding {

    public final MaterialButton submitButton;
    public final ConstraintLayout container;
    public final TextInputEditText confirmPasswordInput;
    public final TextInputEditText emailInput;
    /**
     * avatarPanel is a separate nested binding for an included layout, with variables of its own
     * apart from this class's model.
     */
    public final ToolbarTitleBinding avatarPanel;
    public final ProgressBar progressBar;
    public final TextInputLayout nameLayout;
    public final TextInputLayout emailLayout;
    public final AppCompatTextView titleView;

    /**
     * Null until a subclass stores a model here.
     */
    protected ResetPasswordViewModel model;

    /**
     * The two TextInputEditText and the two TextInputLayout arguments are matched only by
     * position, so swapping them still compiles but puts the wrong view in each field.
     */
    protected ActivityResetPasswordBinding(Object bindingComponent, View root, int localFieldCount, MaterialButton submitButton, ConstraintLayout container, TextInputEditText confirmPasswordInput, TextInputEditText emailInput, ToolbarTitleBinding avatarPanel, ProgressBar progressBar, TextInputLayout nameLayout, TextInputLayout emailLayout, AppCompatTextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.container = container;
        this.confirmPasswordInput = confirmPasswordInput;
        this.emailInput = emailInput;
        this.avatarPanel = avatarPanel;
        this.progressBar = progressBar;
        this.nameLayout = nameLayout;
        this.emailLayout = emailLayout;
        this.titleView = titleView;
    }

    public abstract void setModel(ResetPasswordViewModel viewModel);
}
