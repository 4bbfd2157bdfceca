/*
 * Hosts the change-password screen: onCreate builds a Retrofit client and ChangePasswordViewModel,
 * inflates the data-bound layout, then subscribes to the view model's LiveData for navigation
 * events, validation state, loading, errors and the changed-password result. Edits to either
 * password field rerun viewModel.onSubmit on both fields, and a "CHANGE_PASSWORD" event then sends
 * the trimmed new password through viewModel.changePassword. An error equal to the unauthorized or
 * 401 string, or a true SessionManager.logoutState, ends in a dialog whose confirm button resets
 * app state and restarts at AzureLoginActivity. onResume refreshes the session through
 * HomeViewModel when the stored refresh-token expiry is missing or near.
 */
package com.dordalor.miraapp.ui.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.SessionManager
import app.databinding.LoginBinding
import app.form.ChangePasswordFormState
import app.logging.AppLogger
import app.network.proxy.ApiProxy
import app.resource.Resource
import app.time.TimeFormatter
import app.viewmodel2.ChangePasswordViewModel
import app.viewmodel2.HomeViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import retrofit2.Retrofit
import uk.co.mirashowers.R

class ChangePasswordActivity : BaseActivity() {

    /**
     * Created in buildApiClient, so every later step in onCreate depends on that call running
     * first.
     */
    private lateinit var viewModel: ChangePasswordViewModel
    private lateinit var binding: LoginBinding
    /**
     * Stays null when getActivity() returns null during setupUi; refreshSession relies on it being
     * set.
     */
    private var homeViewModel: HomeViewModel? = null
    private lateinit var apiCaller: UserApiCall
    private lateinit var retrofit: Retrofit

    /**
     * Must run before setupUi and the observe methods, because they read the lateinit viewModel
     * and would throw UninitializedPropertyAccessException otherwise.
     */
    private fun buildApiClient() {

        retrofit = ApiProxy.createClient(
            BaseActivity(),
            "backend-service.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
        )
            .buildRetrofit()

        apiCaller = retrofit.create(UserApiCall::class.java)

        // The view model gets the Retrofit-backed UserApiCall, so its changePassword request goes
        // through this client.
        viewModel = ChangePasswordViewModel(apiCaller, this)
    }

    /**
     * The listener passes the field's text to action on every edit; the callers ignore that
     * argument and read both fields directly.
     */
    private fun bindTextWatcher(editText: EditText, action: (String) -> Unit) {
        editText.addTextChangedListener(TextChangeListener(action))
    }

    class TextChangeListener(private val action: (String) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        /**
         * With a null Editable, Kotlin's nullable toString passes the string "null" rather than
         * throwing.
         */
        override fun afterTextChanged(s: Editable?) {
            action(s.toString())
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * Inflates the layout, attaches the view model, sets up the toolbar and wires both password
     * fields for live validation.
     */
    private fun setupUi() {

        binding =
            DataBindingUtil.setContentView(
                this,
                R.layout.activity_change_password
            )
        binding.loginModel = viewModel
        homeViewModel = getActivity()?.let { HomeViewModel(it) }

        // Applies the loginModel binding at once, so the views reflect the view model before the
        // toolbar and watchers are set up.
        binding.executePendingBindings()

        val toolbar = binding.loginHeader.toolbar

        setSupportActionBar(toolbar)

        // setSupportActionBar has just installed the toolbar, which is why supportActionBar is
        // non-null here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { view -> onBackClicked(view) }
        // Both watchers submit the same pair, so typing in the confirm field also revalidates the
        // new password, and the other way round.
        bindTextWatcher(binding.etPassword) {
            viewModel.onSubmit(
                binding.etPassword.text.toString(),
                binding.confirmPasswordInput.text.toString()
            )
        }

        bindTextWatcher(binding.confirmPasswordInput) {
            viewModel.onSubmit(
                binding.etPassword.text.toString(),
                binding.confirmPasswordInput.text.toString()
            )
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun observeEvents() {

        // A true value from the shared logout state shows the session-expired dialog; false and
        // null are ignored.
        SessionManager.logoutState.observe(this) { handleSessionExpired(it) }
        viewModel.navigationEvent.observe(this) { onStatusEvent(it) }
    }

    private fun handleSessionExpired(expired: Boolean?) {

        if (expired == true) {
            showSessionExpiredDialog()
        }
    }

    private fun onStatusEvent(result: Resource<String>) {

        handleChangePasswordRequest(result)
    }

    /**
     * Only a Resource whose data is exactly "CHANGE_PASSWORD" starts the request; every other
     * value is ignored. The button is enabled before the call so the form stays active while the
     * request runs.
     */
    private fun handleChangePasswordRequest(result: Resource<String>) {

        if (result.data == "CHANGE_PASSWORD") {

            viewModel.saveEnabled.set(true)

            viewModel.changePassword(
                binding.etPassword.text.toString().trim()
            )
        }
    }

    private fun refreshSession() {

        // homeViewModel is null when getActivity() returned null in setupUi, and these calls then throw.
        homeViewModel!!.initUserApi()
        homeViewModel!!.createAuthApplication()
    }

    private fun observeResult() {

        viewModel.passwordState.observe(this) {
            handleValidationResult(it)
        }
    }

    /**
     * A null state does nothing. Each non-null error resource is shown on its layout and sets
     * passwordVisible to false, and the confirm error is shown only when
     * isShowConfirmPasswordError is also true. A valid form clears all three flags and sets
     * passwordVisible to true.
     */
    private fun handleValidationResult(result: ChangePasswordFormState?) {

        if (result == null) return

        viewModel.confirmVisible.set(result.isShowOldPasswordError)
        viewModel.oldPasswordVisible.set(result.isShowPasswordError)
        viewModel.newPasswordVisible.set(result.isShowConfirmPasswordError)

        result.oldPasswordError?.let {
            binding.passwordLayout.error = getString(it)
            viewModel.passwordVisible.set(false)
        }

        result.passwordError?.let {

            binding.codeLayout.error = getString(it)
            viewModel.passwordVisible.set(false)
        }

        result.confirmPasswordError?.let {

            if (result.isShowConfirmPasswordError) {

                binding.emailLayout.error = getString(it)
                viewModel.passwordVisible.set(false)
            }
        }

        if (result.isDataValid) {

            viewModel.confirmVisible.set(false)
            viewModel.oldPasswordVisible.set(false)
            viewModel.newPasswordVisible.set(false)
            viewModel.passwordVisible.set(true)
        }
    }

    private fun observeErrorMessages() {

        viewModel.errorMessage.observe(this) { handleErrorMessage(it) }
    }

    /**
     * An error text equal to either the unauthorized or the 401 string is replaced by
     * login_expired. showErrorDialog uses that text to decide on the logout path.
     */
    private fun handleErrorMessage(message: String?) {

        if (message == null) return

        var error = message

        if (error == getString(R.string.unauthorized) ||
            error == getString(R.string.four_zero_one)
        ) {

            error = getString(R.string.login_expired)
        }

        showErrorDialog(error)
    }

    private fun showErrorDialog(message: String) {

        // Only the network error message gets the alert title; any other message is titled with
        // error_message.
        val title = if (message == getString(R.string.network_error_message))
            getString(R.string.alert)
        else
            getString(R.string.error_message)

        DialogHelper.showInfoAlert(
            this,
            title,
            message,
            object : DialogHelper.AlertListener {

                override fun onPositive(value: String) {

                    // Only the login_expired text logs out; for other messages the confirm button
                    // just closes the dialog.
                    if (message == ApplicationController.getContext()!!
                            .getString(R.string.login_expired)
                    ) {

                        SessionManager.resetAppState(false)

                        val bundle = Bundle()
                        // Passed to AzureLoginActivity as the string "FALSE", not a boolean, so
                        // the receiver has to read it as a string.
                        bundle.putString("CALL_LOGIN_API", "FALSE")

                        // The stack is cleared before the login screen starts, so back cannot
                        // return to this activity after logout.
                        clearActivityStack(this@ChangePasswordActivity,
                            ChangePasswordActivity::class.java, null
                        )

                        startActivityAndFinish(this@ChangePasswordActivity,
                            AzureLoginActivity::class.java,
                            bundle
                        )
                    }
                }

                override fun onNegative(value: String) {}
            })
    }

    private fun observeLoading() {

        viewModel.loadingState.observe(this) { handleLoading(it) }
    }

    /**
     * null is ignored; true shows the please-wait progress dialog and false dismisses it.
     */
    private fun handleLoading(loading: Boolean?) {

        if (loading == null) return

        if (loading) {

            showProgressDialog(getString(R.string.please_wait))
        } else {

            dismissProgressDialog()
        }
    }

    private fun observeSuccess() {

        viewModel.userResponse.observe(this) { handlePasswordChanged(it) }
    }

    /**
     * Any non-null profile counts as success: the save button is disabled so the request is not
     * sent again, then the confirmation dialog is shown.
     */
    private fun handlePasswordChanged(profile: UserProfile?) {

        if (profile == null) return

        viewModel.saveEnabled.set(false)

        showPasswordChangedDialog()
    }

    private fun showPasswordChangedDialog() {

        DialogHelper.showInfoAlert(
            this,
            getString(R.string.text_info),
            getString(R.string.password_changed_successfully),
            object : DialogHelper.AlertListener {

                override fun onPositive(value: String) {
                    // Confirming the success dialog leaves the screen the same way the toolbar
                    // back arrow does.
                    onBackPressed()
                }

                override fun onNegative(value: String) {}
            })
    }

    /**
     * The title and message are read from the application context with !!, so a null context
     * throws here. Confirming follows the same logout steps as the login_expired error dialog.
     */
    private fun showSessionExpiredDialog() {

        DialogHelper.showInfoAlert(
            this,
            ApplicationController.getContext()!!
                .getString(R.string.error_message),
            ApplicationController.getContext()!!
                .getString(R.string.your_session_has_been_expired),
            object : DialogHelper.AlertListener {

                override fun onPositive(value: String) {

                    SessionManager.resetAppState(false)

                    val bundle = Bundle()
                    bundle.putString("CALL_LOGIN_API", "FALSE")

                    clearActivityStack(this@ChangePasswordActivity,
                        ChangePasswordActivity::class.java,
                        null
                    )

                    startActivityAndFinish(this@ChangePasswordActivity,
                        AzureLoginActivity::class.java,
                        bundle
                    )
                }

                override fun onNegative(value: String) {}
            })
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        buildApiClient()
        setupUi()
        observeEvents()
        observeResult()
        observeLoading()
        observeErrorMessages()
        observeSuccess()
    }

    override fun onResume() {

        // The expiry is stored as a string and an empty string means none is stored. A value that
        // is not numeric makes toLong throw.
        val tokenExpireTime = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "KEY_REFRESH_TOKEN_EXPIRE_TIME",
            ""
        )

        // Refresh the session when no expiry is stored or it is less than 60 away
        if (tokenExpireTime.isNotEmpty()) {

            val timeDiff = TimeFormatter.remainingSeconds(tokenExpireTime.toLong())
            AppLogger.warn("Time :60Time Diff :$timeDiff")
            // For example, a remaining time of 45 triggers refreshSession, while 300 leaves the
            // session as it is.
            if (timeDiff < 60L) {
                refreshSession()
            }
        } else {
            refreshSession()
        }

        // The refresh runs before super.onResume, so the HomeViewModel calls are made before the
        // base class's resume work.
        super.onResume()
    }
}
