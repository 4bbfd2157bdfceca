package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.viewmodel2.VerificationViewModel;

/**
 * Base binding of the verification form (activity_verification): six one-digit boxes under a
 * toolbar, a submit button, a resend text and a progress bar, driven by formModel.
 */
public abstract class FormInputBinding extends ViewDataBinding {
    public final MaterialButton saveButton;
    public final ConstraintLayout formLayout;
    public final TextInputEditText etBox1, etBox2, etBox3, etBox4, etBox5, etBox6;
    public final ToolbarTitleBinding toolbar;
    public final ProgressBar progressBar;
    public final TextInputLayout inputBox1, inputBox2, inputBox3, inputBox4, inputBox5, inputBox6;
    public final AppCompatTextView titleText, subtitleText, headerText;

    protected VerificationViewModel mFormModel;

    protected FormInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton saveButton, ConstraintLayout formLayout, TextInputEditText etBox1,
            TextInputEditText etBox2, TextInputEditText etBox3, TextInputEditText etBox4,
            TextInputEditText etBox5, TextInputEditText etBox6, ToolbarTitleBinding toolbar,
            ProgressBar progressBar, TextInputLayout inputBox1, TextInputLayout inputBox2,
            TextInputLayout inputBox3, TextInputLayout inputBox4, TextInputLayout inputBox5,
            TextInputLayout inputBox6, AppCompatTextView titleText, AppCompatTextView subtitleText,
            AppCompatTextView headerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.saveButton = saveButton;
        this.formLayout = formLayout;
        this.etBox1 = etBox1;
        this.etBox2 = etBox2;
        this.etBox3 = etBox3;
        this.etBox4 = etBox4;
        this.etBox5 = etBox5;
        this.etBox6 = etBox6;
        this.toolbar = toolbar;
        this.progressBar = progressBar;
        this.inputBox1 = inputBox1;
        this.inputBox2 = inputBox2;
        this.inputBox3 = inputBox3;
        this.inputBox4 = inputBox4;
        this.inputBox5 = inputBox5;
        this.inputBox6 = inputBox6;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.headerText = headerText;
    }

    public VerificationViewModel getFormModel() {
        return mFormModel;
    }

    public abstract void setFormModel(VerificationViewModel formModel);
}
