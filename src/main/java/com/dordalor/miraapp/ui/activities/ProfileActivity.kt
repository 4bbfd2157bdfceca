/*
 * Shows the stored user's profile and turns string commands from ProfileViewModel into navigation,
 * dialogs and logout. onCreate builds the Retrofit caller and view model first, then binds the
 * layout, then registers the LiveData observers. The binding needs the view model, so initApi must
 * run before setupBinding. navigationEvents feeds handleAction, which opens other screens or shows
 * the delete-account and logout dialogs, and their buttons call back into the view model. When
 * sessionCleared becomes true, observeLogout stores a logout flag, refreshes the home-screen
 * widget and restarts the login flow.
 */
package com.dordalor.miraapp.ui.activities

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.analytics2.DbPreferenceStore
import app.base.BaseActivity
import app.base.DialogHelper
import app.databinding.ActivityProfileBinding
import app.network.proxy.ApiProxy
import app.resource.Resource
import app.viewmodel2.HomeViewModel
import app.viewmodel2.ProfileViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import com.dordalor.miraapp.widget.PairProductListWidget
import loading.LoadingDialog
import retrofit2.Retrofit
import uk.co.mirashowers.R

class ProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityProfileBinding
    private lateinit var viewModel: ProfileViewModel

    private lateinit var apiCaller: UserApiCall
    private lateinit var retrofit: Retrofit
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Assigned in setupBinding from currentActivity and stays null until then. The !! calls there
     * need currentActivity to be non-null.
     */
    private var homeViewModel: HomeViewModel? = null

    /* --------------------------------------------------------
     * 5- NAVIGATION CONTROL -> Perform the action sent by
     *      the view model
     * -------------------------------------------------------- */
    private fun handleAction(action: Resource<String>) {
        // Only a non-null data string acts, and unknown strings fall into the empty else branch
        // and are ignored. Request codes 101 and 102 are matched in onActivityResult, where only
        // 101 is handled.
        action.data?.let { nav ->
            when (nav) {
                "CHANGE_PASSWORD" -> {
                    startActivity2(this, ChangePasswordActivity::class.java, null)
                }
                "EDIT_PROFILE" -> {
                    startActivityForResult(
                        Intent(this, EditProfileActivity::class.java),
                        101
                    )
                }
                "FAVOURITE_DEVICE" -> {
                    startActivityForResult(
                        Intent(this, FavouriteProductActivity::class.java),
                        102
                    )
                }
                "BACK_PRESS" -> {
                    onBackPressed()
                }
                "DELETE_ACCOUNT" -> {
                    // Only onNegative reaches the view model, by calling revokeSession. onPositive
                    // only dismisses the dialog and leaves the account alone.
                    DialogHelper.showConfirmDialog(
                        this,
                        getString(R.string.warning),
                        getString(R.string.please_make_sure_all_mira_products_registered_to_this_account_are_online_before_proceeding),
                        getString(R.string.cancel),
                        getString(R.string.delete_account),
                        object : DialogHelper.AlertListener {
                            override fun onNegative(msg: String) {
                                viewModel.revokeSession()
                            }

                            override fun onPositive(msg: String) {
                                DialogHelper.dismissDialog()
                            }
                        })
                }
                "LOGOUT" -> {
                    showLogoutDialog()
                }
                else -> {}
            }
        }
    }


    /* --------------------------------------------------------
    * 3 - API SETUP -> Prepare retrofit API caller
    *     and related utilities.
    * -------------------------------------------------------- */
    private fun initApi() {
        // ApiProxy builds the Retrofit instance from a host name and a hash string. UserApiCall is
        // created from that instance, and ProfileViewModel must exist here before setupBinding
        // binds it.
        retrofit = ApiProxy.builder(
            BaseActivity(),
            "api-service.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
        ).build()
        apiCaller = retrofit.create(UserApiCall::class.java)
        viewModel = ProfileViewModel( apiCaller,this)

        loadingDialog =
            LoadingDialog.create(this)
                .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                .setCancelable(false)
                .setDimAmount(0.5f)
    }


    /* --------------------------------------------------------
   * 4. -> OBSERVE METHODS
   * -------------------------------------------------------- */
    private fun observeErrorMessage() {
        // Null values are skipped, so a cleared error never opens a dialog. Each non-null message
        // opens an alert whose listener callbacks are empty.
        viewModel.errorMessage.observe(this) { it ?: return@observe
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

    private fun observeLogout() {
        viewModel.sessionCleared.observe(this) {
            it ?: return@observe
            if (it) {
                // The flag is written before leaving the screen. After that the widget is told to
                // refresh, the stack is cleared to LogInActivity, and AzureLoginActivity starts
                // with CALL_LOGIN_API set to FALSE. The password-reset screen passes TRUE instead.
                DbPreferenceStore.putString(
                    this,
                    "LOGOUT_CALLED",
                    "TRUE"
                )
                sendWidgetUpdate()
                clearActivityStack(
                    this,
                    LogInActivity::class.java, null
                )
                val bundle= Bundle()
                bundle.putString("CALL_LOGIN_API","FALSE")
                startActivityAndFinish(
                    this,
                    AzureLoginActivity::class.java,
                    bundle
                )
            }
        }
    }

    private fun sendWidgetUpdate() {
        // Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to PairProductListWidget carrying
        // the ids of every placed instance of that widget. If none are placed, the id array is
        // empty.
        val intent = Intent(this, PairProductListWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val ids = AppWidgetManager.getInstance(ApplicationController.appContext)
            .getAppWidgetIds(ComponentName(this, PairProductListWidget::class.java))
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        sendBroadcast(intent)
    }


    private fun observeState() {
        viewModel.userInfo.observe(this) {

        }
    }



    /* --------------------------------------------------------
    * 1- BINDING SETUP -> Prepare binding object and toolbar of activity
    * -------------------------------------------------------- */
    private fun setupBinding() {
        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_profile
        )
        // viewModel is lateinit and set in initApi, so binding it before initApi has run throws.
        binding.setViewModel(viewModel)
        binding.executePendingBindings()

        /* TOOLBAR SETUP */

        homeViewModel = currentActivity?.let { HomeViewModel(it) }
        // homeViewModel is assigned just above from currentActivity, and the !! throws if that was
        // null. Its three setup calls run in this order before loadStoredUserInfo fills the bound
        // view model.
        homeViewModel!!.initUserApi()
        homeViewModel!!.initServiceApi()
        homeViewModel!!.createAuthApplication()

        viewModel.loadStoredUserInfo()
    }

    private fun observeEvents() {
        /* --------------------------------------------------------
            2- OBSERVE EVENTS -> Observe navigation and account events
        * -------------------------------------------------------- */
        viewModel.navigationEvents.observe(this){
            handleAction(it)
        }
        viewModel.accountRemoved.observe(this){
            if (it==true){
                // Only an explicit true shows the toast. false and null do nothing.
                showToast(ApplicationController.appContext!!.getString(R.string.text_account_deleted))
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode:  Int,
        data: Intent?
    ){
        super.onActivityResult(requestCode, resultCode, data)
        // Handle the result from EditProfileActivity
        if (requestCode == 101 ) {
            // Only the edit-profile request (101) reloads the stored info. The result code is not
            // checked, so a cancelled edit also reloads. Results for 102 from the favourite-device
            // screen are ignored.
            viewModel.loadStoredUserInfo()
        }
    }


    /* --------------------------------------------------------
   * 7. -> LIFECYCLE METHODS
   * -------------------------------------------------------- */

    override fun onBackPressed() {
        // With no fragments on the back stack the activity just finishes. Otherwise the default
        // handling pops the top fragment.
        if (supportFragmentManager.backStackEntryCount == 0) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initApi()
        setupBinding()
        observeEvents()
        observeState()
        observeLoading()
        observeErrorMessage()
        observeLogout()
    }

    /* -------------------------------
       Dialogs like: alert, logout, etc.
       ------------------------------- */
    private fun showLogoutDialog() {
        // Only the positive callback acts, calling deleteMobileNotification. Leaving the screen
        // happens only in observeLogout, once the view model reports sessionCleared as true.
        DialogHelper.showConfirmDialog(
            this,
            getString(R.string.text_logout_message),
            "",
            getString(R.string.yes_log_me_out),
            getString(R.string.cancel),
            object : DialogHelper.AlertListener {
                override fun onPositive(msg: String) {
                    viewModel.deleteMobileNotification()
                }

                override fun onNegative(msg: String) {}
            }
        )
    }
}
