/*
 * Runs a device firmware update flow inside one fragment container, choosing screens from string
 * flags ("TRUE"/"FALSE") read from the launching intent. It starts with either
 * DataPermissionFragment or FirmwareUpdateFragment. In the Wi-Fi flow, a successful connect result
 * starts an RxJava availability request; its result is stored in firmwareUpdateResponse and
 * announced through updateFlagLiveData, which then opens the update fragment with that result in
 * its arguments. Fragment LiveData events are mapped to dialogs, back navigation or a
 * stack-clearing jump to the home, voice command or login screen, and a SessionManager logout
 * signal can interrupt any step.
 */
package com.dordalor.miraapp.ui.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.auth.AuthHeaders
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.base.SessionManager
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.firmwareUpdate.FirmwareUpdateApiCall
import app.db.PairedProductDao
import app.databinding.FrameContainerBinding
import app.firmware.FirmwareAvailability
import app.duration.DataPermissionFragment
import app.duration.FirmwareUpdateFragment
import app.model.ApiResponse
import app.network.ErrorHandlingObserver
import app.analytics2.DbPreferenceStore
import app.product.ValveDevice
import app.network.proxy.ApiProxy
import uk.co.mirashowers.R

/**
 * Hosts the device firmware update flow, including availability check,
 * progress UI, and completion actions.
 */
class FirmwareUpdateActivity : BaseActivity() {

    /**
     * Assigned in initBindingAndRoute during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FrameContainerBinding

    /**
     * Navigation flags are held as strings and compared with "TRUE" or "FALSE"; they stay "FALSE"
     * when the intent has no extras bundle.
     */
    private var isNavigateFromTechnicalInfo = "FALSE"
    private var isNavigateFromSetting = "FALSE"
    private var productModel: ValveDevice? = null
    private var isNavigateFromWifi = "FALSE"
    private var logicalName = ""
    /**
     * Starts as an empty instance and may be replaced by the intent extra (possibly null), the
     * network result or an error fallback; whatever it holds is passed to FirmwareUpdateFragment
     * when that fragment is shown.
     */
    private var firmwareUpdateResponse: FirmwareAvailability? = FirmwareAvailability()
    private var isLoading = false
    /**
     * Set to true by showLoadingOnSubscribe when the availability request is subscribed.
     */
    private val loadingLiveData = MutableLiveData<Boolean>(false)

    /**
     * Becomes true once the availability request finishes, on success or error; the observer acts
     * only on true, so the initial false delivered on observe does nothing.
     */
    private val updateFlagLiveData = MutableLiveData<Boolean>(false)
    val viewCache = mutableMapOf<Int, View>()
    fun getUpdateFlagLiveData() = updateFlagLiveData

    /**
     * Receives both real and fallback availability results, so observers always get a value after
     * a finished request.
     */
    private val firmwareResponseLiveData = MutableLiveData<FirmwareAvailability>()

    private val disposables = CompositeDisposable()

    fun getFirmwareResponseLiveData() = firmwareResponseLiveData

    /**
     * Replaces the response that the next FirmwareUpdateFragment will receive in its arguments.
     */
    fun setFirmwareUpdateResponse(firmwareUpdateResponse: FirmwareAvailability?) {
        this.firmwareUpdateResponse = firmwareUpdateResponse
    }


    /**
     * Sets up UI components and triggers initial presentation work.
     *
     * @param savedInstanceState Saved state bundle from the previous instance.
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras must be read before routing, because initBindingAndRoute chooses the first
        // fragment from these flags.
        readIntentExtras()
        initBindingAndRoute()
        observeSessionExpiry()
    }

    private fun readIntentExtras() {
        intent.extras?.let { bundle ->
            isNavigateFromTechnicalInfo = bundle.getString("IS_NAVIGATE_FROM_TECHNICAL_INFO").toString()
            isNavigateFromSetting = bundle.getString("IS_NAVIGATE_FROM_SETTING").toString()
            productModel = bundle.getParcelable("PRODUCT_MODEL")
            isNavigateFromWifi = bundle.getString("IS_NAVIGATE_FROM_WIFI").toString()
            logicalName = bundle.getString("LOGICAL_NAME").toString()
            // The nullable cast lets a missing extra set the response to null; onUpdateFlagChanged
            // substitutes a fallback in that case.
            firmwareUpdateResponse = bundle.getSerializable("FIRMWARE_UPDATE_RESPONSE") as FirmwareAvailability?
        }
    }

    private fun observeSessionExpiry() {
        // Bound to this activity's lifecycle, so the observer is removed on destroy and only
        // delivers while the activity is started.
        SessionManager.logoutState.observe(this) { onSessionExpiryChanged(it) }
    }

    /**
     * Handles the on session expiry changed event.
     *
     * @param isSessionExpired Logical flag value.
     */

    private fun onSessionExpiryChanged(isSessionExpired: Boolean?) {
        // Null and false are ignored; only an explicit true opens the dialog.
        if (isSessionExpired == true) {
            showSessionExpiredDialog()
        }
    }

    /**
     * Shows session expired dialog.
     */

    private fun showSessionExpiredDialog() {
        val title = ApplicationController.getAppContext()!!.getString(R.string.error_message)
        val message = ApplicationController.getAppContext()!!.getString(R.string.your_session_has_been_expired)
        DialogHelper.showSingleOptionAlert(this, title, message, "Ok", object : DialogHelper.AlertListener {
            override fun onPositive(message: String?) {
                // Resets app state, clears the activity stack, then opens AzureLoginActivity with
                // CALL_LOGIN_API set to "FALSE".
                SessionManager.resetAppState(false)
                val bundle = Bundle().apply {
                    putString("CALL_LOGIN_API", "FALSE")
                }
                clearActivityStack(this@FirmwareUpdateActivity, FirmwareUpdateActivity::class.java, null)
                gotoActivityAndClearStack(
                    this@FirmwareUpdateActivity,
                    AzureLoginActivity::class.java,
                    bundle
                )
            }
            // The negative callback is empty because the alert offers a single option.
            override fun onNegative(message: String?)
            {
            }
        })
    }

    /**
     * Binds the layout and shows the first fragment.
     */

    private fun initBindingAndRoute() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_firmware_update)
        // For example, technical info "TRUE" with Wi-Fi "FALSE" goes straight to the update
        // fragment; Wi-Fi "TRUE" always starts with the permission fragment, and a "null"
        // technical-info flag with Wi-Fi not "TRUE" also goes to the update fragment.
        if (isNavigateFromWifi == "TRUE" || isNavigateFromTechnicalInfo == "FALSE") {
            showConnectToSmartHomeFragment()
        } else {
            showFirmwareUpdateFragment()
        }
    }

    /**
     * Shows the connect to smart home fragment.
     */

    private fun showConnectToSmartHomeFragment() {
        val fragment = DataPermissionFragment()
        isLoading = false
        // Observers are registered before the fragment is attached so no event is missed; each
        // handler acts only on true.
        fragment.getSettingsUpdatedEvent().observe(this) { onBackRequested(it) }
        fragment.getWifiNavigationEvent().observe(this) { onConnectResult(it) }
        // Observed only on this path because only the connect result here starts the availability
        // request.
        updateFlagLiveData.observe(this) { onUpdateFlagChanged(it) }
        fragment.getPermissionsSavedEvent().observe(this) { showNetworkErrorDialog(it) }
        val bundle = Bundle().apply {
            putString("IS_NAVIGATE_FROM_SETTING", isNavigateFromSetting)
            // Normalizes the Wi-Fi flag to exactly "TRUE" or "FALSE", so a "null" value is passed
            // on as "FALSE".
            putString("IS_NAVIGATE_FROM_WIFI", if (isNavigateFromWifi == "TRUE") "TRUE" else "FALSE")
            putString("LOGICAL_NAME", logicalName)
            putParcelable("PRODUCT_MODEL", productModel)
        }
        // Not added to the back stack, so onBackPressed counts only update fragment entries.
        ScreenNavigator.replaceFragment(
            fragmentManager = supportFragmentManager,
            container = R.id.fragment_container,
            fragment = fragment,
            addToBackStack = false,
            tag = "CONNECT_TO_SMART_HOME_FRAGMENT",
            bundle = bundle
        )
    }

    private fun onUpdateFlagChanged(value: Boolean) {
        if (value) {
            dismissProgressDialog()
            // Covers a null response from the intent extra, so the update fragment always receives
            // a non-null availability with no update offered.
            if (firmwareUpdateResponse == null) {
                val errorFirmwareResponse = FirmwareAvailability().apply {
                    firmwareUpdateAvailable = false
                    firmware = ""
                }
                firmwareResponseLiveData.setValue(errorFirmwareResponse)
                firmwareUpdateResponse = errorFirmwareResponse
            }
            showFirmwareUpdateFragment()
        }
    }

    private fun showNetworkErrorDialog(isNetworkError: Boolean?) {
        if (isNetworkError == true) {
            DialogHelper.showSingleOptionAlert(this, getString(R.string.alert), getString(R.string.network_error_message), getString(
                R.string.ok), object : DialogHelper.AlertListener {
                override fun onPositive(message: String?) { }
                override fun onNegative(message: String?) { }
            })
        }
    }

    private fun onBackRequested(isBackRequested: Boolean?) {
        if (isBackRequested == true) onBackPressed()
    }

    private fun onConnectResult(isConnected: Boolean?) {
        if (isConnected == true) {
            // In the Wi-Fi flow a connect result leads to the availability check; otherwise the
            // screen is simply closed through onBackPressed.
            if (isNavigateFromWifi == "TRUE") {
                // This progress dialog is dismissed by onUpdateFlagChanged or by the error
                // callback.
                showProgressDialog(getString(R.string.checking_for_latest_firmware))
                checkForFirmwareUpdate()
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * Shows the firmware update fragment.
     */

    private fun showFirmwareUpdateFragment() {
        val fragment = FirmwareUpdateFragment()
        isLoading = false
        // Each fragment state is wired to one handler below, and every handler ignores false
        // values.
        fragment.getSuccessState().observe(this) { navigateAfterFirmwareUpdate(it) }
        fragment.getProgressState().observe(this) { onNetworkErrorReceived(it) }
        fragment.getRebootState().observe(this) { showPleaseWaitMessage(it) }
        fragment.getUpdatingState().observe(this) { onCloseRequested(it) }
        fragment.getRetryState().observe(this) { navigateToHome(it) }
        fragment.getDoneState().observe(this) { onProgressDismissed(it) }
        fragment.getErrorState().observe(this) { navigateToVoiceOrHome(it) }
        val bundle = Bundle().apply {
            putString("IS_NAVIGATE_FROM_TECHNICAL_INFO", isNavigateFromTechnicalInfo)
            putString("IS_NAVIGATE_FROM_SETTING", isNavigateFromSetting)
            putString("IS_NAVIGATE_FROM_WIFI", if (isNavigateFromWifi == "TRUE") "TRUE" else "FALSE")
            putParcelable("PRODUCT_MODEL", productModel)
            // Sends the current response, so it must already be assigned before this method runs.
            putSerializable("FIRMWARE_UPDATE_RESPONSE", firmwareUpdateResponse)
        }
        // Added to the back stack; when it is the only entry, onBackPressed finishes the activity
        // instead of popping back to an empty container.
        ScreenNavigator.replaceFragment(
            fragmentManager = supportFragmentManager,
            container = R.id.fragment_container,
            fragment = fragment,
            addToBackStack = true,
            tag = "FIRMWARE_UPDATE_FRAGMENT",
            bundle = bundle
        )
    }

    private fun navigateAfterFirmwareUpdate(isBackRequested: Boolean) {
        if (isBackRequested) {
            // The Wi-Fi flow continues to VoiceCommandActivity with the product and flags; other
            // flows clear the stack and return home.
            if (isNavigateFromWifi == "TRUE") {
                val bundle = Bundle().apply {
                    putParcelable("PRODUCT_MODEL", productModel)
                    putString("IS_NAVIGATE_FROM_SETTING", "FALSE")
                    putString("IS_NAVIGATE_FROM_WIFI", "TRUE")
                }
                gotoActivityAndClearStack(this@FirmwareUpdateActivity, VoiceCommandActivity::class.java, bundle)
            } else {
                clearActivityStack(this@FirmwareUpdateActivity, FirmwareUpdateActivity::class.java, null)
                gotoActivityAndClearStack(this@FirmwareUpdateActivity, HomeActivity::class.java, null)
            }
        }
    }

    private fun onNetworkErrorReceived(isNetworkError: Boolean) {
        if (isNetworkError) {
            showNetworkErrorDialog(isNetworkError)
        }
    }

    private fun showPleaseWaitMessage(isPleaseWait: Boolean) {
        if (isPleaseWait) {
            // Shown until the fragment's done state triggers onProgressDismissed.
            showProgressDialog(ApplicationController.getAppContext()!!.getString(R.string.please_wait))
        }
    }

    private fun onCloseRequested(isCloseRequested: Boolean) {
        if (isCloseRequested) onBackPressed()
    }

    private fun navigateToHome(isHomeRequested: Boolean) {
        if (isHomeRequested) {
            clearActivityStack(this@FirmwareUpdateActivity, FirmwareUpdateActivity::class.java, null)
            gotoActivityAndClearStack(this@FirmwareUpdateActivity, HomeActivity::class.java, null)
        }
    }

    private fun onProgressDismissed(isDismissRequested: Boolean) {
        if (isDismissRequested) dismissProgressDialog()
    }

    private fun navigateToVoiceOrHome(isVoiceOrHomeRequested: Boolean) {
        if (isVoiceOrHomeRequested) {
            // Wi-Fi "TRUE" leads to VoiceCommandActivity, and any other value leads to
            // HomeActivity.
            val isVoiceCommand = isNavigateFromWifi == "TRUE"
            clearActivityStack(this@FirmwareUpdateActivity, FirmwareUpdateActivity::class.java, null)
            gotoActivityAndClearStack(
                this@FirmwareUpdateActivity,
                if (isVoiceCommand) VoiceCommandActivity::class.java else HomeActivity::class.java,
                null
            )
        }
    }

    /**
     * Blocks the back key when the screen was opened neither from technical info nor from settings.
     *
     * @param keyCode Key code received from the input event.
     * @param event Key event describing the interaction.
     * @return false when the back key is blocked.
     */

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // For example, opening from Wi-Fi with both flags "FALSE" returns false without
                // calling the superclass; a "TRUE" or "null" value in either flag keeps the
                // default handling.
                if (isNavigateFromTechnicalInfo == "FALSE" && isNavigateFromSetting == "FALSE") false
                else super.onKeyDown(keyCode, event)
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Marks loading as started when the request is subscribed.
     *
     * @param firmwareUpdateCheckDisposable Disposable managing RxJava subscription lifecycle.
     */

    private fun showLoadingOnSubscribe(firmwareUpdateCheckDisposable: Disposable) {
        // Runs through doOnSubscribe on the thread that calls subscribeWith, here the main thread,
        // so setValue is allowed.
        loadingLiveData.setValue(true)
    }

    /**
     * Requests firmware availability for the selected product.
     */

    private fun checkForFirmwareUpdate() {
        // Reads the stored token used to build the request headers.
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        val restClient =  ApiProxy.getInstance(
            BaseActivity(),
            "api.service.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
        )
        // Creates the Retrofit service that performs the availability call.
        val apiInterface =restClient.retrofit.create(FirmwareUpdateApiCall::class.java)
        val db = PairedProductDao(ApplicationController.getAppContext())

        // The `!!` throws a NullPointerException when productModel is null or no paired product
        // matches its host address; the same applies to a missing info or deviceId in the call
        // below.
        val product = db.getProductByAddress(productModel!!.hostAddress)!!
        val headers = AuthHeaders.buildHeaders(authToken)
        // Added to disposables so that onDestroy cancels a request still in flight.
        disposables.add(
            apiInterface.getFirmwareUpdateAvailable(headers, product.info!!.deviceId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { firmwareUpdateCheckDisposable -> showLoadingOnSubscribe(firmwareUpdateCheckDisposable) }
                .subscribeWith(object : ErrorHandlingObserver<FirmwareAvailability>() {
                    // Stores the response before setting the flag, because setValue on the main
                    // thread notifies the observer at once, and it reads firmwareUpdateResponse to
                    // build the fragment arguments.
                    override fun handleResponse(responseModel: FirmwareAvailability) {
                        firmwareResponseLiveData.setValue(responseModel)
                        firmwareUpdateResponse = responseModel
                        updateFlagLiveData.setValue(true)
                    }
                    // Mirrors the success path with an "update not available" fallback, so the
                    // flow still moves on to the update fragment after an API error.
                    override fun showError(apiResponse: ApiResponse) {
                        dismissProgressDialog()
                        val errorFirmwareResponse = FirmwareAvailability().apply {
                            firmwareUpdateAvailable = false
                            firmware = ""
                        }
                        firmwareResponseLiveData.setValue(errorFirmwareResponse)
                        firmwareUpdateResponse = errorFirmwareResponse
                        updateFlagLiveData.setValue(true)
                    }
                })
        )
    }

    override fun onDestroy() {
        // Clears pending subscriptions before the superclass teardown, so callbacks do not touch a
        // destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Finishes the activity when only one fragment is left on the back stack.
     */

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // For example, with only the update fragment on the stack the count is 1 and the activity
        // finishes; with no entries (permission fragment only) the superclass handles back.
        val count = supportFragmentManager.backStackEntryCount
        if (count == 1) finish()
        else super.onBackPressed()
    }}
