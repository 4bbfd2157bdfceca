/*
 * Lets the user set a new password with a verified code, then sends them back into the login flow.
 * onCreate builds the API and view model and binds the layout. It also reads the VERIFIED_CODE
 * extra into viewModel.title and wires both password fields so that any edit revalidates both
 * values. formState drives the field errors and the submit button, and a RESET_PASSWORD result
 * event submits the token and the trimmed password. On success a dialog clears the stack and
 * restarts login with CALL_LOGIN_API set to TRUE. onResume redoes the service setup when the
 * stored refresh-token expiry is missing or under a minute away.
 */
package com.dordalor.miraapp.ui.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import app.analytics2.DbPreferenceStore
import app.base.BaseActivity
import app.base.DialogHelper
import app.databinding.ActivityResetPasswordBinding
import app.logging.AppLogger
import app.network.proxy.ApiProxy
import app.resource.Resource
import app.time.TimeFormatter
import app.viewmodel2.HomeViewModel
import app.viewmodel2.ResetPasswordViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import loading.LoadingDialog
import retrofit2.Retrofit
import uk.co.mirashowers.R

class ResetPasswordActivity : BaseActivity() {
    private lateinit var viewModel: ResetPasswordViewModel
    private lateinit var binding: ActivityResetPasswordBinding

    /**
     * Recreated on every setupToolbar call, which onResume may trigger each time the screen
     * resumes.
     */
    private var homeViewModel: HomeViewModel? = null
    private lateinit var apiCaller: UserApiCall
    private lateinit var retrofit: Retrofit
    private lateinit var loadingDialog: LoadingDialog


    /* --------------------------------------------------------
    * 2- HANDLE EVENTS -> Submit the new password on reset event
    * -------------------------------------------------------- */
    private fun handleEvent(action: Resource<String>) {
        // The token is viewModel.title, which setupBinding fills from the intent. The new password
        // is read from emailInput, which serves as the password field here. Only the password is
        // trimmed.
        if (action.data =="RESET_PASSWORD") {
            val token:String=viewModel.title
            val password:String=binding.emailInput.text.toString().trim()
            viewModel.resetPassword(token,password)
        }
    }

    private fun setupToolbar() {
        // Builds a fresh HomeViewModel on each call and asks it for a service token with false.
        // The !! calls need currentActivity to be non-null.
        homeViewModel = currentActivity?.let { HomeViewModel(it) }
        homeViewModel!!.initUserApi()
        homeViewModel!!.initServiceApi()
        homeViewModel!!.fetchServiceToken(false)
    }

    private fun initApi() {
        // Must run before setupBinding, because binding.setModel reads the lateinit viewModel
        // created below.
        retrofit = ApiProxy.builder(
            this,
            "api-service.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
        ).build()
        apiCaller = retrofit.create(UserApiCall::class.java)
        viewModel = ResetPasswordViewModel( apiCaller,this)

        loadingDialog =
            LoadingDialog.create(this)
                .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                .setCancelable(false)
                .setDimAmount(0.5f)
    }


    private fun observeErrorMessage() {
        viewModel.errorMessage.observe(this) {
            // Null values are skipped. Each non-null message opens an alert with empty callbacks.
            it ?: return@observe
            showErrorDialog(it)
        }
    }

    private fun showErrorDialog(message: String) {
        DialogHelper.showAlertDialog(
            activity = this,
            title = getString(R.string.error_message),
            message = message,
            listener = object : DialogHelper.AlertListener {
                override fun onPositive(msg: String) {}
                override fun onNegative(msg: String) {}
            }
        )
    }


    private fun observeLoading() {
        // true shows the base progress dialog, false dismisses it and null is ignored.
        viewModel.loading.observe(this) { show ->
            show ?: return@observe
            if (show) {
                showProgressDialog(getString(R.string.please_wait))
            } else {
                dismissProgressDialog()
            }
        }
    }

    private fun observeSuccess() {
        viewModel.success.observe(this) {
            it ?: return@observe
            // Any non-null value, true or false, hides the inline progress bar and opens the
            // success dialog.
            binding.progressBar.visibility = View.GONE
            showSuccessDialog()
        }
    }

    private fun showSuccessDialog() {
        DialogHelper.showAlertDialog(
            activity = this,
            title = getString(R.string.text_info),
            message = getString(R.string.password_re_set_successfully),
            listener = object : DialogHelper.AlertListener {
                override fun onNegative(msg: String) {}
                override fun onPositive(msg: String) {
                    // Passes CALL_LOGIN_API as TRUE, whereas the profile screen's logout passes
                    // FALSE. The stack is cleared to LogInActivity before AzureLoginActivity
                    // starts and this screen finishes.
                    val bundle= Bundle()
                    bundle.putString("CALL_LOGIN_API","TRUE")
                    clearActivityStack(
                        this@ResetPasswordActivity,
                        LogInActivity::class.java, null
                    )
                    startActivityAndFinish(
                        this@ResetPasswordActivity,
                        AzureLoginActivity::class.java,
                        bundle
                    )
                }
            }
        )
    }



    private fun observeFieldErrors(){
        viewModel.formState.observe(this) {
            it?:return@observe
            // Error display follows the two show flags. passwordError sets its text and disables
            // submit whatever its flag says, while the confirm error is applied only when its flag
            // is set.
            binding.emailLayout.isErrorEnabled = it.isShowPasswordError
            binding.nameLayout.isErrorEnabled = it.isShowConfirmPasswordError


            it.passwordError?.let { err ->
                binding.emailLayout.error = getString(err)
                binding.submitButton.isEnabled = false
            }

            it.confirmPasswordError?.let { err ->
                if (it.isShowConfirmPasswordError) {
                    binding.nameLayout.error = getString(err)
                    binding.submitButton.isEnabled = false
                }
            }

            // Runs last, so it overrides the steps above. For example, a state with passwordError
            // set and isDataValid true ends with both errors hidden and submit enabled.
            if (it.isDataValid) {
                binding.emailLayout.isErrorEnabled = false
                binding.nameLayout.isErrorEnabled = false
                binding.submitButton.isEnabled = true
            }
        }
    }

    private fun EditText.addTextWatcher(onChange: (String) -> Unit) {
        // Only afterTextChanged reports a change. The callers in setupBinding ignore the passed
        // string and reread both fields.
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onChange(s.toString())
            }
        })
    }


    /* --------------------------------------------------------
    * 1- BINDING SETUP -> Prepare binding object and toolbar of activity
    * -------------------------------------------------------- */
    private fun setupBinding() {
        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_reset_password
        )
        binding.setModel(viewModel)
        binding.executePendingBindings()

        // getString returns null when the key is missing, and toString then gives the text "null".
        // A missing extras bundle or a null currentActivity throws at the !!.
        viewModel.title = currentActivity!!.intent.extras!!.getString("VERIFIED_CODE").toString()

        /* ----------------- Password Field ----------------- */
        binding.emailInput.addTextWatcher {
            // Each watcher sends both fields, so a mismatch shows or clears whichever field the
            // user edits.
            viewModel.validateInputs(
                binding.emailInput.text.toString(),
                binding.confirmPasswordInput.text.toString()
            )
        }

        binding.confirmPasswordInput.addTextWatcher {
            viewModel.validateInputs(
                binding.emailInput.text.toString(),
                binding.confirmPasswordInput.text.toString()
            )
        }
    }

    private fun observeEvents() {
        // Each resetResult value goes to handleEvent, which acts only on RESET_PASSWORD.
        viewModel.resetResult.observe(this) {
            handleEvent(it)
        }
    }


    /* --------------------------------------------------------
    * 7. -> LIFECYCLE METHODS
    * -------------------------------------------------------- */

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: initApi creates viewModel, setupBinding binds it, and the observers
        // are registered last.
        super.onCreate(savedInstanceState)
        initApi()
        setupBinding()
        observeEvents()
        observeFieldErrors()
        observeLoading()
        observeErrorMessage()
        observeSuccess()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // For the back key super.onKeyDown is skipped, so the default back-key handling does not
        // start here. All other keys go through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        // Setup runs when no expiry is stored, or when TimeFormatter.remainingSeconds reports
        // fewer than 60 seconds left. For example, 45 seconds left triggers setupToolbar and 300
        // does not. toLong throws on non-numeric text.
        val refreshTokenTime: String = DbPreferenceStore.getString(
            ApplicationController.appContext,
            "KEY_REFRESH_TOKEN_EXPIRE_TIME", ""
        )
        if (refreshTokenTime.isNotEmpty()) {
            val seconds= TimeFormatter.remainingSeconds(
                refreshTokenTime.toLong()
            )
            AppLogger.instance.warn("Time :60Time Diff :"+seconds)
            if (seconds<60) {
                setupToolbar()
            }
        }
        else{
            setupToolbar()
        }
        // super.onResume is called only after the token check has run.
        super.onResume()
    }
}
