/*
 * Runs the forgot-password screen: the user types an email, the view model re-validates it on each
 * edit, and the view model's LiveData streams drive the screen. onCreate must call initApi before
 * bindLayout, because the binding and every observer read viewModel. A result carrying
 * "FORGOT_PASSWORD" calls fetchUserByEmail with the field's text, and any non-null value on
 * userIdObservable opens VerificationActivity. The loading and error streams show a progress
 * dialog or an alert. On each resume the stored refresh-token expiry decides whether the home view
 * model is rebuilt and a service token fetched.
 */
package com.dordalor.miraapp.ui.activities

import android.os.Bundle
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.base.BaseActivity
import app.base.DialogHelper
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import app.databinding.ActivityForgotPasswordBindingBase
import app.form.ForgotPasswordFormState
import loading.LoadingDialog
import app.logging.AppLogger
import app.network.proxy.ApiProxy
import app.analytics2.DbPreferenceStore
import app.resource.Resource
import retrofit2.Retrofit
import app.time.TimeFormatter
import uk.co.mirashowers.R
import app.viewmodel2.ForgotPasswordViewModel
import app.viewmodel2.HomeViewModel

class ForgotPasswordActivity : BaseActivity() {
    /**
     * Assigned only in initApi, so touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ForgotPasswordViewModel
    private lateinit var binding: ActivityForgotPasswordBindingBase
    /**
     * Stays null until onResume calls initHomeViewModel.
     */
    private var homeViewModel: HomeViewModel? = null
    private lateinit var apiCaller: UserApiCall
    private lateinit var retrofit: Retrofit
    private lateinit var loadingDialog: LoadingDialog

    private fun bindLayout() {
        binding = DataBindingUtil.setContentView<ViewDataBinding>(
            this, R.layout.activity_forgot_password
        ) as ActivityForgotPasswordBindingBase
        // Needs viewModel already set; executePendingBindings applies the form state at once
        // rather than on the next frame.
        binding.formState = viewModel
        binding.executePendingBindings()
        setSupportActionBar(binding.searchBar.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        binding.searchBar.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.searchBar.toolbar.setNavigationOnClickListener { onBackPressed() }
        // The callback ignores its String argument and reads the whole field again.
        addTextChangedCallback(binding.etEmail) { viewModel.validateUsername(binding.etEmail.getText().toString()) }
        addTextChangedCallback(binding.etEmail) { viewModel.validateUsername(binding.etEmail.getText().toString()) }
        // Returning false leaves the keyboard action to default handling.
        binding.etEmail.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            false
        }
    }

    private fun addTextChangedCallback(view: EditText, callback: Function1<String, Unit>) {
        view.addTextChangedListener(TextChangeWatcher(callback))
    }

    private fun observeResult() {
        // Tied to this activity's lifecycle; the `!!` throws if a null Resource is emitted.
        viewModel.result.observe(this) { resource: Resource<String>? ->
            handleResult(
                resource!!
            )
        }
    }

    private fun navigateToVerification(userId: String) {
        // The flags are passed as the strings "TRUE" and "FALSE", not booleans, so a reader must
        // compare strings.
        val b = Bundle()
        b.putString("userId", userId)
        b.putString("FROM_FORGOT_PASSWORD", "TRUE")
        b.putString("FROM_EDIT_PROFILE", "FALSE")
        startActivityAndFinish(this, VerificationActivity::class.java, b)
    }

    private fun handleResult(resource: Resource<String>) {
        // Only this exact marker triggers the lookup; any other data, including null, is ignored.
        if (resource.data == "FORGOT_PASSWORD") {
            viewModel.fetchUserByEmail(binding.etEmail.getText().toString())
        }
    }

    private fun initHomeViewModel() {
        // If currentActivity is null, homeViewModel stays null and the next line throws.
        homeViewModel = currentActivity?.let { HomeViewModel(it) }
        // Both APIs are set up before fetchServiceToken runs.
        homeViewModel!!.initUserApi()
        homeViewModel!!.initServiceApi()
        homeViewModel!!.fetchServiceToken(false)
    }

    private fun initApi() {
        retrofit = ApiProxy.create(
            BaseActivity(),
            "api.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
        ).build();
        // The view model is built from this client, so it only exists after the Retrofit setup.
        apiCaller = retrofit.create<UserApiCall>(UserApiCall::class.java)
        viewModel = ForgotPasswordViewModel(apiCaller, this)
        loadingDialog = LoadingDialog.create(this)
            .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
            .setCancelable(false)
            .setDimAmount(0.5f)
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { errorMessage: String? -> this.onError(errorMessage) }
    }

    private fun onError(errorMessage: String?) {
        // Null values are skipped, so only real messages open a dialog.
        if (errorMessage == null) return
        showError(errorMessage)
    }

    private fun showError(errorMessage: String) {
        var title = getString(R.string.error_message)
        // The message is matched by text against the authentication error string; a match swaps
        // the title, and anything else keeps the generic error title.
        if (errorMessage == ApplicationController.getContext()!!
                .getString(R.string.common_authentication_error_message)
        ) {
            title = ApplicationController.getContext()!!.getString(R.string.something_went_wrong)
        }
        // Both callbacks are empty, so either button just closes the alert.
        DialogHelper.showAlert(this, title, errorMessage, object : DialogHelper.AlertListener {
            override fun onPositive(tag: String?) {}
            override fun onNegative(tag: String?) {}
        })
    }

    private fun observeLoading() {
        viewModel.loadingState.observe(
            this
        ) { loading: Boolean? -> this.onLoading(loading) }
    }

    private fun onLoading(loading: Boolean?) {
        // Null is skipped; true shows the please_wait progress dialog and false dismisses it.
        if (loading == null) return
        if (loading) {
            showLoading()
        } else {
            dismissLoading()
        }
    }

    private fun showLoading() {
        showProgressDialog(getString(R.string.please_wait))
    }

    private fun observeNavigation() {
        viewModel.userIdObservable.observe(
            this
        ) { s: String? -> this.onNavigate(s) }
    }

    private fun onNavigate(userId: String?) {
        // A null id is ignored, so navigation happens only once a real id arrives.
        if (userId == null) return
        navigateToVerification(userId)
    }

    private fun observeFormState() {
        viewModel.usernameState.observe(this) { state: ForgotPasswordFormState? ->
            this.onFormState(
                state
            )
        }
    }

    private fun onFormState(state: ForgotPasswordFormState?) {
        if (state == null) return
        // An error shows its text and disables submit; a valid state clears the error, enables
        // submit and returns; anything else clears the error and disables submit.
        if (state.usernameError != null) {
            binding!!.inputLayout.isErrorEnabled = true
            binding!!.inputLayout.error = getString(state.usernameError!!)
        } else if (state.isDataValid) {
            binding!!.inputLayout.isErrorEnabled = false
            binding!!.submitButton.isEnabled = true
            return
        } else if (state.isDataValid) return
        else {
            binding!!.inputLayout.isErrorEnabled = false
        }
        // Reached from the error branch and from the not-yet-valid branch.
        binding!!.submitButton.isEnabled = false
    }


    private fun dismissLoading() {
        dismissProgressDialog()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: initApi creates viewModel, bindLayout hands it to the binding, and only
        // then are the observers attached.
        initApi()
        bindLayout()
        observeResult()
        observeFormState()
        observeLoading()
        observeNavigation()
        observeErrors()
    }

    override fun onResume() {
        val strRefreshTokenExpireTime = DbPreferenceStore.getString(
            ApplicationController.getContext(), "KEY_REFRESH_TOKEN_EXPIRE_TIME", ""
        )
        // Re-initialise the home view model when no expiry time is stored or the token expires
        // within 60 seconds.
        if (strRefreshTokenExpireTime.length > 0) {
            // toLong throws NumberFormatException if the stored value isn't numeric. With 45
            // seconds left, 45 < 60 triggers a rebuild, while 120 skips it.
            val timeDifference = TimeFormatter.remainingSeconds(strRefreshTokenExpireTime.toLong())
            AppLogger.warn("Time :60Time Diff :" + timeDifference)
            if (timeDifference < 60) {
                initHomeViewModel();
            }
        } else initHomeViewModel()
        // The base onResume runs only after the token check.
        super.onResume()
    }
}
