/*
 * Drives a multi-step firmware update screen for one valve device and exposes its state through
 * observable fields and LiveData flags that a bound view reads. The constructor picks the starting
 * step from the availability model and from whether the screen was opened from settings. It then
 * waits for the user, sends the update request, or starts polling the device configuration. Every
 * network result goes through handleApiResponse, which routes by a string tag to
 * handleSuccessResponse or to a per-tag error step. Polling is a chain of main-looper delays
 * ending in callConfigurationAPI, and progressStep (0 available, 1 updating, 2 done, 3 failed, 4
 * up to date) decides which delayed callbacks still act.
 */
package app.platinum.firmwareupdate

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.device.PlatinumConfigurationResponse
import app.firmware.FirmwareAvailability
import app.firmware.FirmwareRequest
import app.logging.AppLogger
import app.model2.UserProfile as ModelUserProfile
import app.network.NetworkUtils
import app.product.ValveDevice
import app.time.TimeFormatter
import app.viewmodel2.HomeViewModel
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import kotlinx.coroutines.launch
import retrofit2.Response
import uk.co.mirashowers.R

/**
 * isFromSettings is compared against the literal strings "TRUE" and "FALSE". refreshTokenViewModel
 * is nullable, but refreshSession dereferences it with !!, so it must be set whenever
 * checkRefreshToken decides to refresh.
 */
class PlatinumFirmwareUpdateViewModel(
    product: ValveDevice,
    isFromSettings: String,
    firmwareUpdateModel: FirmwareAvailability,
    firmwareUpdateApiCaller: PlatformApiCall,
    deviceApiCaller: DeviceProvisioningApiCall,
    refreshTokenViewModel: HomeViewModel?,
) : ViewModel() {
    /**
     * Counts calls to startOrRetryUpdate and is cleared when the user moves on from step 2 or 4.
     * Example: after the third start or retry fails it is 3, which is above 2, so the failure step
     * offers skipping.
     */
    private var updateAttempts = 0

    /**
     * Polls spent through scheduleStateRetry since the last startOrRetryUpdate, capped at 12.
     */
    private var retryCount = 0

    /**
     * Set when the update request succeeds while on step 1. The 5000 ms fallback in callUpdateApi
     * checks it so that only one of the two paths starts polling.
     */
    private var updateRequestAccepted = false

    /**
     * Holds the last configuration received. setProgressStep(1) reads its firmwareUpdate
     * interface, so until the first response the generic title and "few" are shown.
     */
    private var configurationResponse: PlatinumConfigurationResponse? = null

    private var product: ValveDevice
    private var isFromSettings: String
    private var platformApi: PlatformApiCall
    private var deviceApi: DeviceProvisioningApiCall

    // ************ Live Refresh model ************
    private val refreshTokenViewModel: HomeViewModel?

    /* =====================================================================
       DATABINDING PROPERTIES
       ===================================================================== */

    val progressStep = ObservableField(0)

    val titleText = ObservableField<String>()

    val descriptionText = ObservableField<String>()

    val buttonText = ObservableField<String>()

    val iconRes = ObservableField<Int>()

    private val failureCount = ObservableField(0)

    val progressVisible = ObservableField(true)

    val buttonVisible = ObservableField(false)

    /**
     * Mirrors isFromSettings as "TRUE" or "FALSE" and is re-set at the start of most flows. Step 2
     * reads it to choose between navigating on by itself and staying on screen.
     */
    val fromSettingsFlag = ObservableField("FALSE")

    /**
     * scheduleConfigApi polls only while this is "FALSE", and this class never sets another value.
     */
    val configRequested = ObservableField("FALSE")

    private val showRetry = MutableLiveData(false)

    val navigateNext = MutableLiveData(false)

    val showError = MutableLiveData(false)

    val requestDone = MutableLiveData(false)

    val errorMessage = MutableLiveData("")

    val waitingForConnection = MutableLiveData(false)

    val noConnection = MutableLiveData(false)

    val gotoSettings = MutableLiveData(false)

    private var firmwareUpdateModel: FirmwareAvailability? = FirmwareAvailability()

    /**
     * Only read by the Started branch of updateFirmwareState. It stays 2 in this class, so each
     * Started response re-applies step 1.
     */
    private var lastState = 2

    /**
     * Shared 2000 ms delay used before sending the update request, before each scheduled poll and
     * before navigating on after success.
     */
    private val updateDelayMillis = 2000L

    private var productId = ""
    private var firmwareInProgress = true

    init {
        this.product = product
        this.isFromSettings = isFromSettings
        this.platformApi = firmwareUpdateApiCaller
        this.deviceApi = deviceApiCaller
        this.refreshTokenViewModel = refreshTokenViewModel
        fromSettingsFlag.set(isFromSettings)
        this.firmwareUpdateModel = firmwareUpdateModel
        // product.info must be non-null. The device id becomes the identifier passed to every API
        // call here.
        productId =
            product.info!!.deviceId
                .toString()
        // Reopening from settings while the model reports firmware "Started" resumes polling
        // directly and sends no new update request.
        if (isFromSettings == "TRUE" && firmwareUpdateModel.firmware == "Started") {
            setProgressStep(1)
            scheduleConfigApi()
        } else {
            if (firmwareUpdateModel != null) {
                AppLogger.warn("********* firmware update ==" + firmwareUpdateModel.firmwareUpdateAvailable)
                if (firmwareUpdateModel.firmwareUpdateAvailable == true) {
                    // From settings the user must confirm, because step 0 routes onContinueClicked
                    // to startOrRetryUpdate. Otherwise the request is sent automatically and does
                    // not count as an attempt.
                    if (fromSettingsFlag.get() == "TRUE") {
                        setProgressStep(0)
                    } else {
                        startFirmwareUpdate()
                    }
                } else {
                    // When no update is available, the device is shown as already up to date.
                    setProgressStep(4)
                }
            }else{
                if (NetworkUtils.isNetworkAvailable(ApplicationController.instance!!)) {
                    viewModelScope.launch {
                        checkForFirmwareUpdateAPI()
                    }
                } else {
                    noConnection.postValue(true)
                }

            }
        }
    }

    /**
     * The step is checked when the poll is queued, not when the delay fires, so a poll queued on
     * step 1 still runs after the step changes.
     */
    private fun scheduleConfigApi() {
        if (progressStep.get() == 1 && configRequested.get() == "FALSE") {
            Handler(Looper.getMainLooper()).postDelayed({
                startConfigApi()
            }, updateDelayMillis)
        }
    }

    /**
     * When the network is unavailable, nothing is called and nothing is rescheduled, so polling
     * stops without setting noConnection.
     */
    private fun startConfigApi() {
        viewModelScope.launch {
            if (NetworkUtils.isNetworkAvailable(ApplicationController.instance!!)) {
                viewModelScope.launch {
                    callConfigurationAPI()
                }
            }
        }
    }

    /**
     * Success reaches updateFirmwareState through handleSuccessResponse. Errors go to
     * scheduleStateRetry, which limits the number of polls in a row that fail.
     */
    private suspend fun callConfigurationAPI() {
        fromSettingsFlag.set(isFromSettings)
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
        val response =
            deviceApi.getPlatinumConfCoRoutine(
                AuthHeaders.build(authToken = authToken),
                productId,
            )

        handleApiResponse(response, "TAG_GET_CONFIGURATION_API")
    }

    // ---------------- Success / Error handling ----------------

    private fun <T> handleApiResponse(
        response: Response<T>,
        keyApiTag: String,
    ) {
        ApiResponseHandler.handle(
            viewModelScope,
            response,
            object : ApiCallback {
                // An error shows the message and then moves on by tag. A failed poll is retried, a
                // failed availability check shows step 4, and a failed update request shows the
                // failure step.
                override fun onError(errorModel: ApiErrorModel) {
                    errorMessage.value = errorModel.message
                    showError.value = true
                    when (keyApiTag) {
                        "TAG_GET_CONFIGURATION_API" -> scheduleStateRetry()

                        "TAG_CHECK_FIRMWARE_AVAILABLE" -> setProgressStep(4)

                        "TAG_REQUEST_FIRMWARE_UPDATE" -> setProgressStep(3)
                    }
                }

                // responseModel is passed on unchanged and handleSuccessResponse casts it by tag,
                // so each tag must match the call that produced the response.
                override fun <T> onSuccess(responseModel: T) {
                    handleSuccessResponse(keyApiTag, responseModel)
                }
            },
        )
    }

    // ================== FIRMWARE API ==================

    private fun startFirmwareUpdate() {
        // Shows step 1 at once and sends the request 2000 ms later. The delayed callUpdateApi does
        // not re-check the step.
        fromSettingsFlag.set(isFromSettings)
        setProgressStep(1)
        Handler(Looper.getMainLooper()).postDelayed({
            callUpdateApi()
        }, updateDelayMillis)
    }

    private fun callUpdateApi() {
        // requestDone is posted before the network check, so it becomes true even when
        // noConnection follows.
        requestDone.postValue(true)
        if (NetworkUtils.isNetworkAvailable(ApplicationController.instance!!)) {
            viewModelScope.launch {
                // Cleared before each request so that an earlier accepted request cannot suppress
                // this attempt's fallback poll.
                updateRequestAccepted = false
                requestFirmwareUpdate()
                // This 5000 ms follow-up calls callConfigurationAPI directly, only while on step 1
                // and when the success path has not already started polling. It skips the
                // configRequested check in scheduleConfigApi. requestFirmwareUpdate suspends
                // until its response is handled, so the delay starts after that.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (progressStep.get() == 1 && !updateRequestAccepted) {
                        viewModelScope.launch {
                            callConfigurationAPI()
                        }
                    }
                }, 5000)
            }
        } else {
            noConnection.postValue(true)
        }
    }

    /**
     * On success, handleSuccessResponse either starts the update or shows step 4. On error, the
     * screen also falls back to step 4.
     */
    private suspend fun checkForFirmwareUpdateAPI() {
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)

        val response =
            platformApi.checkFirmwareUpdateAvailable(
                AuthHeaders.build(authToken = authToken),
                productId,
            )
        handleApiResponse(response, "TAG_CHECK_FIRMWARE_AVAILABLE")
    }

    /**
     * The stored value is parsed as a Long and handed to TimeFormatter.remainingSeconds. Example:
     * 45 seconds left triggers a refresh, 120 seconds left does nothing, and an empty value always
     * refreshes.
     */
    private fun checkRefreshToken() {
        val token =
            DbPreferenceStore.getString(
                ApplicationController.context,
                "KEY_REFRESH_TOKEN_EXPIRE_TIME",
                "",
            )

        if (token.isEmpty()) {
            refreshSession()
        } else if (TimeFormatter.remainingSeconds(token.toLong()) < 60) {
            refreshSession()
        }
    }

    private fun startOrRetryUpdate() {
        // Each user start or retry counts as an attempt and gives configuration polling a fresh
        // budget of 12 retries.
        updateAttempts++
        retryCount = 0
        if (NetworkUtils.isNetworkAvailable(ApplicationController.instance!!)) {
            showError.postValue(true)
            setProgressStep(1)
            startFirmwareUpdate()
        } else {
            noConnection.postValue(true)
        }
    }

    private fun getUserIdentifier(): String {
        // Gson returns null for an empty string, so a missing "user_info" entry falls through to
        // "device_info". If that entry is also missing, the result is empty.
        val userProfile =
            Gson().fromJson(
                DbPreferenceStore.getString(
                    ApplicationController.context!!,
                    "user_info",
                    "",
                ),
                UserProfile::class.java,
            )
        val userIdentifier: String?
        if (userProfile != null) {
            userIdentifier =
                userProfile.id
        } else {
            val deviceProfile =
                Gson().fromJson(
                    DbPreferenceStore.getString(
                        ApplicationController.context!!,
                        "device_info",
                        "",
                    ),
                    ModelUserProfile::class.java,
                ) ?: return ""
            userIdentifier =
                deviceProfile.tenantId
        }
        // A null id or tenantId becomes the text "null" through toString.
        return userIdentifier.toString()
    }

    private fun <T> handleSuccessResponse(
        keyApiTag: String,
        responseModel: T,
    ) {
        when (keyApiTag) {
            "TAG_GET_CONFIGURATION_API" -> {
                // A configuration response also marks a request as finished. Its firmwareUpdate
                // progress then decides the next step.
                requestDone.postValue(true)
                configurationResponse =
                    (responseModel as PlatinumConfigurationResponse)
                updateFirmwareState(configurationResponse)
            }

            "TAG_CHECK_FIRMWARE_AVAILABLE" -> {
                val model = responseModel as FirmwareAvailability
                // startFirmwareUpdate sets step 1 and queues the request, then setProgressStep(0)
                // replaces the visible step with 0. The request still goes out 2000 ms later, and
                // on step 0 both the success handler and the 5000 ms fallback skip polling.
                if (model.firmwareUpdateAvailable) {
                    startFirmwareUpdate()
                    setProgressStep(0)
                } else {
                    setProgressStep(4)
                }
                // showError is set on both outcomes.
                showError.value = true
            }

            "TAG_REQUEST_FIRMWARE_UPDATE" -> {
                requestDone.postValue(true)
                // Only a request accepted while still on step 1 starts polling. The 3000 ms here
                // plus 2000 ms in scheduleConfigApi put the first poll about 5 seconds after
                // success.
                if (progressStep.get() == 1) {
                    updateRequestAccepted = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        navigateAfterDelay()
                    }, 3000)
                }
            }
        }
    }

    private fun navigateAfterDelay() {
        viewModelScope.launch {
            scheduleConfigApi()
        }
    }

    private fun refreshSession() {
        // Requires refreshTokenViewModel to be set. initUserApi runs before createAuthApplication.
        refreshTokenViewModel!!.initUserApi()
        refreshTokenViewModel.createAuthApplication()
    }

    private suspend fun requestFirmwareUpdate() {
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
        val response =
            platformApi.requestUpdateFirmware(
                AuthHeaders.build(authToken = authToken),
                buildFirmwareUpdateRequest(),
                productId,
            )

        handleApiResponse(response, "TAG_REQUEST_FIRMWARE_UPDATE")
    }

    /**
     * Uses the stored user id, or the tenant id as a fallback, plus the firmware value from
     * firmwareUpdateModel. That model must be non-null, which setFirmwareUpdateModel can break.
     */
    private fun buildFirmwareUpdateRequest(): FirmwareRequest {
        val req = FirmwareRequest()
        req.tenantId = getUserIdentifier()
        req.firmwareNumber = firmwareUpdateModel!!.firmware
        req.releaseTarget = "Public"

        return req
    }

    /**
     * Used by scheduleStateRetry. Going through scheduleConfigApi adds another 2000 ms and the
     * step-1 gate on top of the 3000 ms retry delay.
     */
    private fun retryFirmwareState() {
        viewModelScope.launch {
            scheduleConfigApi()
        }
    }

    /**
     * Used after a Started response, so each Started poll is followed by the next one about 5000
     * ms later.
     */
    private fun updateFirmwareStateDelayed() {
        viewModelScope.launch {
            scheduleConfigApi()
        }
    }

    private fun updateFirmwareState(configuration: PlatinumConfigurationResponse?) {
        val firmwareUpdateState =
            configuration?.firmwareUpdate
        // A response without firmwareUpdate changes no step and queues no poll; only the refresh
        // check runs.
        if (firmwareUpdateState != null) {
            AppLogger.warn("****************  firmwareUpdateState ".plus(firmwareUpdateState.progress))
            val progress = firmwareUpdateState.progress

            // Progress text other than the four cases handled here sets no step and queues no
            // further poll.
            when {
                // Blank progress uses up the retry budget in the same way as a failed call.
                progress == null || progress.trim().isEmpty() -> {
                    // nothing to process yet
                    scheduleStateRetry()
                }

                // Started polls do not use retryCount, so they repeat every 3000 + 2000 ms for as
                // long as the device keeps reporting Started.
                progress == "Started" -> {
                    if (lastState == 2) {
                        failureCount.set(0)
                        setProgressStep(1)
                    }
                    Handler(Looper.getMainLooper()).postDelayed({
                        updateFirmwareStateDelayed()
                    }, 3000)
                }

                progress == "Completed" -> {
                    setProgressStep(2)
                }

                progress == "Failed" -> {
                    setProgressStep(3)
                }
            }
        }
        // Runs after every configuration response, whatever its progress, including one without
        // firmwareUpdate.
        checkRefreshToken()
    }

    // ---------------- UI UPDATE ----------------

    fun setFirmwareUpdateModel(model: FirmwareAvailability?) {
        // Only replaces the model read by buildFirmwareUpdateRequest; the starting step chosen in
        // init is not recomputed.
        this.firmwareUpdateModel = model
    }

    fun setProgressStep(step: Int) {
        fromSettingsFlag.set(isFromSettings)

        // Strings resolve to null when this context is null. Step 1 formats its description
        // through ApplicationController.instance!! instead.
        val context = ApplicationController.context

        when (step) {
            0 -> {
                buttonVisible.set(false)
                titleText.set(context?.getString(R.string.update_availables))
                buttonText.set(context?.getString(R.string.update))
                descriptionText.set(context?.getString(R.string.new_firmware_available))
                iconRes.set(R.drawable.firmware_update_request)
                progressStep.set(0)
            }

            1 -> {
                progressVisible.set(false)

                buttonVisible.set(false)
                var title = context?.getString(R.string.updating_firmware)
                var time = "few"
                // The interface picks the title and time estimate. Example: "Gateway" gives the
                // gateway title with "2-3", while an unmatched value or no configuration keeps the
                // generic title and "few".
                if (configurationResponse?.firmwareUpdate?._interface == "WirelessUI1" ||
                    configurationResponse?.firmwareUpdate?._interface == "WirelessUI2"
                ) {
                    title = context?.getString(R.string.updating_firmware_ui)
                    time = "60-70"
                }
                if (configurationResponse?.firmwareUpdate?._interface == "Gateway") {
                    title = context?.getString(R.string.updating_firmware_gateway)
                    time = "2-3"
                }
                if (configurationResponse?.firmwareUpdate?._interface == "Primary" ||
                    configurationResponse?.firmwareUpdate?._interface == "Secondary"
                ) {
                    title = context?.getString(R.string.updating_firmware_valve)
                    time = "5-10"
                }
                titleText.set(title)
                descriptionText.set(
                    String.format(
                        ApplicationController.instance!!.getString(R.string.this_may_take_a_few_minute),
                        time,
                    ),
                )
                iconRes.set(R.drawable.firmware_update_in_progress)
                firmwareInProgress = true
                progressStep.set(1)
                // waitingForConnection is changed with postValue, so the new value arrives later;
                // this check sees only the current value.
                if (waitingForConnection.value == false) {
                    setConnectionPending()
                }
            }

            2 -> {
                // Outside settings, success moves on by itself 2000 ms later. From settings, the
                // screen stays with the progress view shown.
                if (fromSettingsFlag.get() == "FALSE") {
                    progressVisible.set(false)
                    Handler(Looper.getMainLooper()).postDelayed({
                        showNextEnabled()
                    }, updateDelayMillis)
                } else {
                    progressVisible.set(true)
                }
                buttonVisible.set(false)
                titleText.set(context?.getString(R.string.success_product_updated))
                buttonText.set(context?.getString(R.string.next))
                descriptionText.set(context?.getString(R.string.your_product_is_now_running_the_latest_version_available))
                iconRes.set(R.drawable.firmware_update_success)
                progressStep.set(2)
            }

            3 -> {
                progressVisible.set(true)
                requestDone.postValue(true)
                // From the third start or retry onward, updateAttempts is above 2, so the failure
                // step shows the retry-or-skip text and the button.
                if (updateAttempts > 2) {
                    descriptionText.set(context?.getString(R.string.firmware_update_not_installed_correctly_please_retry_or_skip))
                    buttonVisible.set(true)
                } else {
                    descriptionText.set(context?.getString(R.string.firmware_update_not_installed_correctly_please_retry))
                }
                titleText.set(context?.getString(R.string.update_unsuccessful))
                buttonText.set(context?.getString(R.string.try_again))
                iconRes.set(R.drawable.firmware_update_unsuccess)
                failureCount.set(0)
                progressStep.set(3)
            }

            4 -> {
                buttonText.set(context?.getString(R.string.next))
                buttonVisible.set(false)
                titleText.set(context?.getString(R.string.firmware_up_to_date))
                descriptionText.set(context?.getString(R.string.your_product_is_now_running_the_latest_version_available))
                iconRes.set(R.drawable.firmware_update_success)
                progressStep.set(4)
            }
        }
    }

    fun triggerGotoSettings() {
        gotoSettings.postValue(true)
    }

    // ---------------- Connection helpers ----------------

    private fun setConnectionPending() {
        waitingForConnection.postValue(true)
    }

    private fun showNextEnabled() {
        navigateNext.postValue(true)
    }

    /**
     * Steps 2 and 4 reset the attempt count and navigate on. Steps 0 and 3, and any other value
     * including 1 while updating, start a new attempt.
     */
    fun onContinueClicked() {
        when (progressStep.get()!!) {
            0 -> {
                startOrRetryUpdate()
            }

            2 -> {
                updateAttempts = 0
                navigateNext.postValue(true)
            }

            3 -> {
                startOrRetryUpdate()
            }

            4 -> {
                updateAttempts = 0
                navigateNext.postValue(true)
            }

            else -> {
                startOrRetryUpdate()
            }
        }
    }

    // ---------------- Retry ----------------

    fun scheduleStateRetry() {
        // Each retry waits 3000 ms, so 12 retries give about 36 seconds before the failure step.
        // retryCount is reset when the user starts or retries the update, so the budget is shared
        // by every poll made since then.
        val maxRetries = 12
        // retryCount is not reset here once it reaches 12, so every later failed poll goes
        // straight to step 3 until startOrRetryUpdate clears it. Example: the thirteenth call in a
        // row shows the failure step.
        if (retryCount != maxRetries) {
            Handler(Looper.getMainLooper()).postDelayed({
                retryFirmwareState()
            }, 3000)
            retryCount++
        } else {
            setProgressStep(3)
        }
    }

    companion object {
    }
}
