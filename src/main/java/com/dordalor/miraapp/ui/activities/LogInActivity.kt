/*
 * Runs the e-mail and password log-in screen. setupRetrofit builds a Retrofit client for
 * UserApiCall, wraps it in a LoginViewModel and creates a spinner dialog. It must run before
 * bindLayout, because the binding is handed that view model. Edits to either field send both
 * current values to validateInput. The submit button, or the keyboard's Done action on the
 * password field, calls login. LiveData observers then turn view-model output into form errors,
 * button state, a success result, an error dialog, and moves to other screens.
 */
package com.dordalor.miraapp.ui.activities

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import app.base.DialogHelper
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import app.databinding.ActivityLoginBinding
import loading.LoadingDialog
import app.network.proxy.ApiProxy
import app.resource.Resource
import retrofit2.Retrofit
import uk.co.mirashowers.R
import app.viewmodel2.LoginViewModel

class LogInActivity : BaseActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var viewModel: LoginViewModel
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var retrofit: Retrofit
    private lateinit var apiCaller: UserApiCall

    private fun setupRetrofit() {

        // The builder is given a host name and a key pin string in the sha256/ form, and the
        // UserApiCall implementation is generated from the client it returns.
        retrofit = ApiProxy.builder(
            BaseActivity(),
            "api.service.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
        ).build()
        apiCaller = retrofit.create(UserApiCall::class.java)

        viewModel = LoginViewModel(
            apiCaller
        )

        loadingDialog = LoadingDialog.create(this@LogInActivity).setStyle(
            LoadingDialog.Style.SPIN_INDETERMINATE
        ).setCancelable(false).setDimAmount(0.5f)
    }

    /**
     * Wraps the callback in an InputWatcher, so it runs once after every text change in that
     * field.
     */
    private fun addTextWatcher(text:EditText, watcher:(String)->Unit){
        text.addTextChangedListener(InputWatcher(watcher))
    }

    private fun bindLayout(){
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        with(binding) {
            loginViewModel = viewModel
            executePendingBindings()
        }
    }

    private fun observeNavigation() {
        viewModel.navigationEvent.observe(this) { resource ->
            handleNavigation(resource)
        }
    }

    private fun observeLoginSuccess() {
        viewModel.loginResult.observe(this) {
            // A null result is ignored, so the progress bar keeps its current visibility.
            it ?: return@observe
            binding.progressBar.visibility = View.GONE
            // This only reports RESULT_OK to an activity that started this one for a result;
            // nothing here closes the screen.
            setResult(Activity.RESULT_OK)
        }
    }

    /** A failed log-in hides the spinner and shows its message. */
    private fun observeLoginError() {
        viewModel.loginError.observe(this) {
            binding.progressBar.visibility = View.GONE
            DialogHelper.showError(this, getString(R.string.error_message), it, null)
        }
    }

    private fun observeFormState() {
        viewModel.formStateData.observe(this) {
            val loginState = it ?: return@observe

            // Error display is switched on or off from the show flags first. A message is set and
            // submit is disabled only when a field has both an error resource and its show flag.
            // Example: a usernameError with isShowUsernameError true and no password error shows
            // the e-mail error and disables the button.
            binding.emailLayout.isErrorEnabled =
                loginState.isShowUsernameError
            binding.passwordLayout.isErrorEnabled =
                loginState.isShowPasswordError

            loginState.usernameError?.let { error ->
                if (loginState.isShowUsernameError) {
                    binding.emailLayout.error = getString(error)
                    binding.submitButton.isEnabled = false
                }
            }
            loginState.passwordError?.let { error ->
                if (loginState.isShowPasswordError) {
                    binding.passwordLayout.error = getString(error)
                    binding.submitButton.isEnabled = false
                }
            }
            // Valid data overrides the steps above, hiding both errors and enabling submit;
            // invalid data with no error shown leaves the button in its previous state.
            if (loginState.isDataValid) {
                binding.emailLayout.isErrorEnabled = false
                binding.passwordLayout.isErrorEnabled = false
                binding.submitButton.isEnabled = true
            }
        }
    }

    /**
     * Opens the screen named by the event's data string; null data, "LOGIN" and any other value
     * leave clazz null, so nothing starts.
     */
    private fun handleNavigation(resource: Resource<String>) {
        if (resource.data != null) {
            var clazz: Class<out Activity>? = null
            val page = resource.data
            when (page) {
                "SIGN_UP" -> {
                    clazz = SignUpActivity::class.java
                }
                "FORGOT_PASSWORD" -> {
                    clazz = ForgotPasswordActivity::class.java
                }
                "LOGIN" -> {
                }
            }
            if (clazz != null) {
                this.startScreen(clazz, null)
            }
        }
    }


    /**
     * Adapts a (String) -> Unit callback to TextWatcher and calls it only from afterTextChanged; a
     * null Editable reaches the callback as the text "null".
     */
    class InputWatcher(
        private val listener: (String) -> Unit
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            listener(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupRetrofit()
        bindLayout()
        // The changed text is ignored and both fields are read, so editing either one revalidates
        // the pair.
        addTextWatcher(binding.emailInput) { _ ->
            viewModel.validateInput(
                binding.emailInput.text.toString(),
                binding.passwordInput.text.toString()
            )
        }

        addTextWatcher(binding.passwordInput) { _ ->
            viewModel.validateInput(
                binding.emailInput.text.toString(),
                binding.passwordInput.text.toString()
            )
        }

        // Returning false leaves the editor action unconsumed; unlike the button, this path does
        // not show the progress bar.
        binding.passwordInput.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    viewModel.login(binding.emailInput.text.toString(),
                        binding.passwordInput.text
                            .toString(),
                        LogInActivity())
                }
            }
            false
        }
        binding.submitButton.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            viewModel.login(
                binding.emailInput.text.toString(), binding.passwordInput.text
                    .toString(), LogInActivity()
            )
        }

        observeNavigation()
        observeFormState()
        observeLoginSuccess()
        observeLoginError()
    }


}
