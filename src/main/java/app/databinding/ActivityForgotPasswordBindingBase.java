/*
 * Holds the views of a password-reset form as final references that are set once at construction:
 * an email field and its input layout, a submit button, a title text, a message text, a progress
 * bar and a nested toolbar-title binding. The form view model is kept in a protected field and
 * read through a getter. Subclasses supply the setter that stores the model.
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

import app.viewmodel2.ForgotPasswordViewModel;

public abstract class ActivityForgotPasswordBindingBase extends ViewDataBinding {

    // Header
    public final ToolbarTitleBinding searchBar;

    // Content
    public final ConstraintLayout formContainer;
    public final AppCompatTextView titleText, messageText;
    public final ProgressBar progressBar;

    // Input
    public final TextInputLayout inputLayout;
    public final TextInputEditText etEmail;
    public final MaterialButton submitButton;

    protected ForgotPasswordViewModel formState;

    /**
     * The parameters come in a different order than the fields are declared: the button comes
     * first and the two texts come last. A subclass must pass views in exactly this order, with
     * title feeding titleText and message feeding messageText.
     */
    protected ActivityForgotPasswordBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                MaterialButton button, ConstraintLayout layout, TextInputEditText editText,
                                ToolbarTitleBinding bar, ProgressBar progress, TextInputLayout input,
                                AppCompatTextView title, AppCompatTextView message) {

        super(_bindingComponent, _root, _localFieldCount);

        // Buttons
        this.submitButton = button;

        // Header
        this.searchBar = bar;

        // Content
        this.formContainer = layout;
        this.etEmail = editText;
        this.progressBar = progress;
        this.inputLayout = input;
        this.titleText = title;
        this.messageText = message;
    }

    public ForgotPasswordViewModel getFormState() {
        return formState;
    }

    /**
     * Implementations store the model in formState, which getFormState then returns.
     */
    public abstract void setFormState(ForgotPasswordViewModel formState);
}
