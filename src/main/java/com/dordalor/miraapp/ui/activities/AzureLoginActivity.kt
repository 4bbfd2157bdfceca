/*
 * Runs the login screen and turns view-model events into UI actions. onCreate builds the API
 * client and view model, binds the layout, and subscribes to four LiveData streams before asking
 * the view model to check a stored token, so that check's results already have observers.
 * Navigation events are string keys mapped to other screens or to interactive login. Error text
 * either opens password reset, is dropped, or is shown in a dialog. A non-null auth result shows a
 * toast and moves on to HomeActivity. The home-screen widget is refreshed on both create and
 * resume.
 */
package com.dordalor.miraapp.ui.activities

import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import app.base.DialogHelper
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import com.dordalor.miraapp.widget.PairProductListWidget
import com.microsoft.identity.client.IAuthenticationResult
import app.databinding.ButtonsBinding
import app.network.proxy.ApiProxy
import app.resource.Resource
import retrofit2.Retrofit
import uk.co.mirashowers.R
import app.network.NetworkUtils
import app.viewmodel2.AzureLoginViewModel

class AzureLoginActivity : BaseActivity() {

  private lateinit var viewModel: AzureLoginViewModel
  private lateinit var binding: ButtonsBinding
  private lateinit var apiCaller: UserApiCall
  private lateinit var retrofit: Retrofit

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    updateWidget()
    // Must run before setupBinding, which reads the lateinit viewModel; swapping them would throw
    // UninitializedPropertyAccessException.
    setupApi()
    setupBinding()
    observeNavigation()
    observeLoading()
    observeErrorMessage()
    observeAuthResult()

    viewModel.checkStoredToken()
  }

  override fun onResume() {
    updateWidget()
    super.onResume()
  }

  private fun setupApi() {
    // Both API interfaces below come from this one Retrofit instance, so they share its host and
    // sha256 pin settings.
    retrofit = ApiProxy.create(
      BaseActivity(),
      "api-host.example",
      "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
    ).build()

    apiCaller = retrofit.create(UserApiCall::class.java)
    val platformApiCall = retrofit.create(PlatformApiCall::class.java)
    viewModel = AzureLoginViewModel(apiCaller, platformApiCall, this)
  }

  private fun setupBinding() {
    binding = DataBindingUtil.setContentView(this, R.layout.activity_azure_login)
    binding.viewModel = viewModel
    binding.executePendingBindings()
    // Login starts at once only when the CALL_LOGIN_API extra is exactly "TRUE". A missing key
    // gives null, and Kotlin's nullable equals returns false for it rather than throwing.
    if (currentActivity?.intent?.extras != null &&
      currentActivity!!.intent.extras!!.getString("CALL_LOGIN_API")
        .equals("TRUE")
    ) {
      viewModel.startInteractiveLogin()
    }
  }

  private fun observeNavigation() {
    viewModel.navigationEvent.observe(this) { handleNavigation(it) }
  }

  private fun handleNavigation(event: Resource<String>) {
    navigate(event)
  }

  private fun observeLoading() {
    viewModel.loadingLiveData.observe(this) { handleLoading(it) }
  }

  private fun handleLoading(isLoading: Boolean?) {
    // Null values are ignored, so the progress dialog keeps its current state.
    if (isLoading == null) return
    if (isLoading) showProgressDialog(getString(R.string.please_wait))
    else dismissProgressDialog()
  }

  private fun observeErrorMessage() {
    viewModel.errorLiveData.observe(this) { handleErrorMessage(it) }
  }

  private fun handleErrorMessage(message: String?) {
    message?.let {
      // A message containing "state_mismatch" passes this check, skips the inner branch and
      // returns, so nothing is shown. A message containing the forgot-password text opens
      // ForgotPasswordActivity instead of a dialog.
      if (it.contains(getString(R.string.forgot_error)) ||
        it.contains("state_mismatch")
      ) {
        if (!it.contains("state_mismatch")) {
          startActivity2(this, ForgotPasswordActivity::class.java, null)
        }
        return
      }
      showErrorDialog(it)
    }
  }

  private fun observeAuthResult() {
    viewModel.authResultLiveData.observe(this) { handleAuthResult(it) }
  }

  private fun handleAuthResult(result: IAuthenticationResult?) {
    result?.let {
      showToast(getString(R.string.text_login_success))
      startActivityAndFinish(this, HomeActivity::class.java, null)
    }
  }

  private fun navigate(event: Resource<String>) {
    event.data?.let {
      // Keys not listed here fall through with no action.
      when (it) {
        "SIGN_UP" -> startActivity2(this, SignUpActivity::class.java, null)
        "LOGIN" -> {
          // Connectivity is checked first. Offline, the dialog gets the alert title because
          // showErrorDialog matches this exact network message.
          if (NetworkUtils.isNetworkAvailable(currentActivity!!))
            viewModel.startInteractiveLogin()
          else
            showErrorDialog(getString(R.string.network_error_message))
        }
        "FORGOT_PASSWORD" -> startActivity2(this, ForgotPasswordActivity::class.java, null)
        "CHROME_ALERT" -> showChromeDialog()
      }
    }
  }

  private fun updateWidget() {
    val appWidgetIntent = Intent(this, PairProductListWidget::class.java)
    appWidgetIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
    // Collects the ids of every placed PairProductListWidget, or an empty array if none are
    // placed. The broadcast carries them with ACTION_APPWIDGET_UPDATE so the provider can redraw
    // them.
    val ids = AppWidgetManager.getInstance(ApplicationController.appContext).getAppWidgetIds(
      ComponentName(this, PairProductListWidget::class.java)
    )
    appWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
    sendBroadcast(appWidgetIntent)
  }

  private fun showErrorDialog(message: String) {
    var title = getString(R.string.error_message)
    // Exact equality, not contains, so only the unmodified network message swaps the title.
    if (message == getString(R.string.network_error_message)) title = getString(R.string.alert)
    // Both callbacks are empty, so the dialog only informs and has no follow-up action.
    DialogHelper.showAlertDialog(this, title, message, object : DialogHelper.AlertListener {
      override fun onPositive(msg: String) {}
      override fun onNegative(msg: String) {}
    })
  }

  private fun showChromeDialog() {
    DialogHelper.showError(this, getString(R.string.text_warning), getString(R.string.chrome_not_installed_error),
      object : DialogHelper.AlertListener {
        override fun onPositive(msg: String) {
          openChromeInstall()
        }

        override fun onNegative(msg: String) {}
      })
  }

  fun openChromeInstall() {
    // The market: scheme is tried first. If no app handles it, the ActivityNotFoundException
    // branch opens the https store page instead.
    try {
      val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + "com.android.chrome")
      )
      startActivity(intent)

    } catch (e: ActivityNotFoundException) {
      val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.android.chrome")
      )
      startActivity(intent)
    }
  }
}
