package com.dordalor.miraapp.ui.activities

import android.os.Bundle
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import app.base.DialogHelper
import app.databinding.SignUpFormBinding
import app.form.SignUpFormState
import app.network.proxy.ApiProxy
import app.resource.Resource
import app.viewmodel2.SignUpViewModel
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import uk.co.mirashowers.R

/**
 * Creates an account: email, password and preferred name, with the terms accepted. The email is
 * looked up; a verification code is mailed to a new address, the account is completed with the
 * password and name, and the verification screen takes the code. "Log in" goes back.
 */
class SignUpActivity : BaseActivity() {

    private lateinit var binding: SignUpFormBinding
    private lateinit var viewModel: SignUpViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val retrofit = ApiProxy.getInstance(this, "api.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4=").retrofit
        viewModel = SignUpViewModel(retrofit.create(UserApiCall::class.java), this)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sign_up)
        binding.setViewModel(viewModel)
        binding.executePendingBindings()
        watch(binding.emailInput)
        watch(binding.passwordInput)
        watch(binding.preferredNameInput)
        // The check box writes accountEnabled through its binding; the form is checked again too.
        binding.termsCheckBox.setOnCheckedChangeListener { _, checked ->
            viewModel.accountEnabled = checked
            validate()
        }
        observeViewModel()
    }

    private fun watch(input: EditText) = input.addTextChangedListener(TextChangeWatcher { validate() })

    private fun validate() = viewModel.validateForm(binding.emailInput.text.toString(),
        binding.passwordInput.text.toString(), binding.preferredNameInput.text.toString())

    private fun observeViewModel() {
        viewModel.formStateLive.observe(this) { showFormState(it) }
        viewModel.navigationEvent.observe(this) { onNavigation(it) }
        viewModel.loading.observe(this) { loading ->
            if (loading == true) showProgressDialog(getString(R.string.please_wait)) else dismissProgressDialog()
        }
        viewModel.errorMessage.observe(this) { message ->
            if (!message.isNullOrEmpty()) DialogHelper.showError(this, getString(R.string.error_message), message, null)
        }
        viewModel.successMessage.observe(this) { showToast(getString(it)) }
        // A verification mail sent to a new address, or a known address: the account gets its
        // password and name.
        viewModel.verifyEmailState.observe(this) { signUp() }
        viewModel.userLookupResult.observe(this) { signUp() }
        // A known account that was never verified takes the code for its id.
        viewModel.verificationCode.observe(this) { id -> openVerification(id) }
        viewModel.signUpResult.observe(this) { profile ->
            openVerification(profile.id ?: viewModel.verifyEmailState.value?.id ?: viewModel.userLookupResult.value?.id)
        }
    }

    private fun signUp() = viewModel.signUp(binding.passwordInput.text.toString(),
        binding.preferredNameInput.text.toString(), viewModel.accountEnabled)

    private fun showFormState(state: SignUpFormState) {
        // The last state of a check carries the flags of every field, not their messages.
        binding.emailLayout.error = if (state.isShowEmailError) getString(R.string.invalid_username) else null
        binding.passwordLayout.error = if (state.isShowPasswordError) getString(R.string.invalid_password) else null
        binding.preferredNameLayout.error = if (state.isShowNameError) getString(R.string.invalid_name) else null
        binding.signUpButton.isEnabled = state.isDataValid
    }

    private fun onNavigation(event: Resource<String>) {
        when (event.data) {
            "SIGN_UP" -> viewModel.lookupUserByEmail(binding.emailInput.text.toString())
            "LOGIN" -> finish()
        }
    }

    private fun openVerification(userId: String?) {
        val bundle = Bundle()
        bundle.putString("userId", userId)
        bundle.putString("FROM_FORGOT_PASSWORD", "FALSE")
        bundle.putString("FROM_EDIT_PROFILE", "FALSE")
        startActivityAndFinish(this, VerificationActivity::class.java, bundle)
    }
}
