/*
 * Drives a firmware-update screen for a valve device: it checks whether new firmware exists, reads
 * the device's current scheduled-update settings, and saves a chosen update window back to the
 * server. Data binding observables hold the screen state (immediate versus delayed window,
 * scheduling toggle, header text, visibility), while LiveData fields report loading, errors and
 * results. Every network call goes through callApi, which hands the Response to ApiResponseHandler
 * and routes a success to handleApiResult by a string tag, so each request must be paired with its
 * matching tag. When opened from settings with a network, the init block starts both reads; saving
 * is started from the UI through saveSchedule or checkOTA.
 */
package app.controller

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.device.PlatinumConfigurationResponse
import app.device2.PlatinumStateResponse
import app.firmware.FirmwareAvailability
import app.platinum.PlatinumStore
import app.product.ValveDevice
import app.analytics2.DbPreferenceStore
import app.time.TimeFormatter
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import app.auth.AuthHeaders
import kotlinx.coroutines.launch
import notification.ScheduleOTADetail
import notification.ScheduleOtaRequestModel
import retrofit2.Response
import app.network.NetworkUtils
import uk.co.mirashowers.R

/**
 * isFromSettings is compared against the exact string "TRUE"; any other value skips the startup
 * requests.
 */
class PlatinumFirmwareScheduleOtaViewModel(
    private var product: ValveDevice,
    private val isFromSettings: String,
    private val firmwareUpdateApiCaller: PlatformApiCall,
    private val deviceApiCall: DeviceProvisioningApiCall
) : ViewModel() {

    companion object {
        private const val TAG_CHECK_FIRMWARE_AVAILABLE = "TAG_CHECK_FIRMWARE_AVAILABLE"
        private const val TAG_SET_SCHEDULE_OTA = "TAG_SET_SCHEDULE_OTA"
        private const val TAG_GET_CONFIGURATION_API = "TAG_GET_CONFIGURATION_API"
        private const val TAG_CHECK_SCHEDULE_OTA = "TAG_CHECK_SCHEDULE_OTA"
    }

    private var platinumConfigurationResponse: PlatinumConfigurationResponse? = null
    private var firmwareAvailableResponseModel: FirmwareAvailability = FirmwareAvailability()
    /**
     * Filled once in init from product.info, which must be non-null or construction throws.
     */
    private var deviceId: String = ""

    /**
     * These two flags act as a radio pair: whenever setSelection changes them, it turns one on and
     * the other off.
     */
    val immediateSelectionLiveData = ObservableBoolean(true)
    val delayedSelectionLiveData = ObservableBoolean(false)
    val checkOTALiveData = ObservableBoolean(false)
    val numberVisibleLiveData = ObservableField<Int>(View.VISIBLE)
    val headerFirmwareAvailableTextLiveData = ObservableField<String>()
    val updateAvailableLiveData = ObservableField<Boolean>(false)
    /**
     * Holds isFromSettings; it is written in init and again on each showUpdateStatus call.
     */
    private val fromSettingsLiveData = ObservableField<String>("FALSE")

    private val checkingUpdateLoading = MutableLiveData<Boolean?>(false)
    val updateLoadingStatusLiveData = MutableLiveData<Boolean?>(false)
    val isLoadingLiveData = MutableLiveData<Boolean?>(false)
    val checkScheduleOtaLoading = MutableLiveData<Boolean?>(false)
    val errorMessage = MutableLiveData<ApiErrorModel?>()
    val firmwareAvailableResponseObserver = MutableLiveData<Boolean?>(false)
    val firmwareAvailableLiveData = MutableLiveData<FirmwareAvailability?>()
    private val scheduleOtaLiveData = MutableLiveData<PlatinumStateResponse?>()

    init {
        fromSettingsLiveData.set(isFromSettings)
        deviceId = product.info!!.deviceId.toString()
        // Inside one coroutine, the firmware check is issued before the schedule read. Without a
        // network, or when not opened from settings, nothing is requested and
        // firmwareAvailableResponseObserver is set to true instead.
        if (isFromSettings == "TRUE" && NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)) {
            viewModelScope.launch {
                checkForFirmwareUpdateApi()
                callScheduleOtaApi()
            }
        } else {
            firmwareAvailableResponseObserver.setValue(true)
        }
    }

    /**
     * The tag decides which branch of handleApiResult consumes a success. On error, only the
     * firmware check tag also resets the header through showUpdateStatus(4).
     */
    private fun <T> callApi(
        retrofitCall: Response<T>,
        keyAPiTag: String
    ) {
        ApiResponseHandler.handle(
            viewModelScope,
            retrofitCall,
            object : ApiCallback {
                override fun onError(errorModel: ApiErrorModel) {
                    errorMessage.postValue(errorModel)
                    // Clears the save spinner on any failure, whichever request failed.
                    isLoadingLiveData.postValue(false)
                    if (keyAPiTag == TAG_CHECK_FIRMWARE_AVAILABLE) {
                        this@PlatinumFirmwareScheduleOtaViewModel.showUpdateStatus(4)
                    }
                }

                override fun <T> onSuccess(responseModel: T) {
                    handleApiResult(keyAPiTag, responseModel)
                }
            }
        )
    }

    private suspend fun callScheduleOtaApi() {
        // Only flips the flag when it is currently false; a null value leaves it unchanged.
        if (checkScheduleOtaLoading.getValue() == false) checkScheduleOtaLoading.setValue(true)
        val appContext = ApplicationController.getAppContext()!!
        val authHeaders: Map<String, String> =
            AuthHeaders.createHeaders(DbPreferenceStore.getAuthToken(appContext))
        // If PlatinumStore holds no value, or its deviceId is null, the !! throws before any
        // request is made.
        val tenantId: String =
            PlatinumStore.platinumLiveData.value?.deviceId!!

        callApi(
            retrofitCall = deviceApiCall.getPlatinumStateCoRoutine(
                authHeaders, tenantId
            ), TAG_CHECK_SCHEDULE_OTA
        )
    }

    /**
     * Uses the device id captured in init, not the one held in PlatinumStore, unlike the two
     * schedule calls.
     */
    private suspend fun checkForFirmwareUpdateApi() {
        checkScheduleOtaLoading.setValue(true)
        val appContext = ApplicationController.getAppContext()!!
        val authHeaders: Map<String, String> =
            AuthHeaders.createHeaders(DbPreferenceStore.getAuthToken(appContext))
        callApi(
            retrofitCall = firmwareUpdateApiCaller.checkFirmwareUpdateAvailable(
                authHeaders, deviceId
            ), TAG_CHECK_FIRMWARE_AVAILABLE
        )
    }

    private fun <T> handleApiResult(
        keyApiTag: String,
        responseModel: T
    ) {
        when (keyApiTag) {
            TAG_CHECK_FIRMWARE_AVAILABLE -> {
                // The casts are unchecked against the tag, so a tag paired with the wrong request
                // throws ClassCastException here.
                firmwareAvailableResponseModel = responseModel as FirmwareAvailability
                // A true firmwareUpdateAvailable maps to status 0 and false maps to 4. The stored
                // model is what initiateOTA later publishes.
                showUpdateStatus(if (firmwareAvailableResponseModel.firmwareUpdateAvailable) 0 else 4)
                checkScheduleOtaLoading.setValue(false)
            }

            TAG_CHECK_SCHEDULE_OTA -> {
                val platinumConfig = responseModel as PlatinumStateResponse
                updateLines(platinumConfig)
                checkScheduleOtaLoading.setValue(false)
            }

            TAG_GET_CONFIGURATION_API -> {
                platinumConfigurationResponse = responseModel as PlatinumConfigurationResponse
            }

            TAG_SET_SCHEDULE_OTA -> {
                // A successful save stops the spinner and signals completion through
                // updateLoadingStatusLiveData.
                isLoadingLiveData.setValue(false)
                updateLoadingStatusLiveData.setValue(true)
            }

            else -> Unit // Unit is the equivalent of void
        }
    }

    private suspend fun saveScheduleOtaApi(scheduleOtaRequestModel: ScheduleOtaRequestModel?) {
        val appContext = ApplicationController.getAppContext()!!
        val authHeaders: Map<String, String> =
            AuthHeaders.createHeaders(DbPreferenceStore.getAuthToken(appContext))
        // Unlike callScheduleOtaApi, a missing store value here passes a null tenantId through
        // instead of throwing.
        val tenantId: String? =
            PlatinumStore.platinumLiveData.value?.deviceId

        callApi(
            retrofitCall = deviceApiCall.setPlatinumScheduleOta(
                authHeaders, tenantId, scheduleOtaRequestModel
            ), TAG_SET_SCHEDULE_OTA
        )
    }

    /**
     * Copies a server schedule into the screen state: the toggle comes from isScheduleOTA, which
     * must be non-null whenever the detail exists, and the window comes from the start hour. For
     * example, a start at hour 1 selects the immediate window, while hour 3 or any other hour
     * selects delayed. A null start leaves the current selection as it is.
     */
    private fun updateLines(platinumConfigurationResponse: PlatinumStateResponse) {
        val platinumScheduleOtaDetail: ScheduleOTADetail? =
            platinumConfigurationResponse.scheduleOTADetail

        if (platinumScheduleOtaDetail != null) {
            checkOTALiveData.set(platinumScheduleOtaDetail.isScheduleOTA!!)

            // Handling timeFrameFrom and timeFrameTo logic
            val timeFrameFrom = platinumScheduleOtaDetail.otaTimeFrameFrom
            if (timeFrameFrom != null) {
                val hour = TimeFormatter.hourOfDay(timeFrameFrom)

                if (hour == 1) {
                    setSelection(1)
                } else {
                    setSelection(2)
                }
            }
        }
    }

    /**
     * Any value other than 1 selects the delayed window. The guard skips the write when the
     * requested option is already on.
     */
    fun setSelection(selection: Int) {
        when (selection) {
            1 -> if (!immediateSelectionLiveData.get()) {
                immediateSelectionLiveData.set(true)
                delayedSelectionLiveData.set(false)
            }

            else -> if (!delayedSelectionLiveData.get()) {
                immediateSelectionLiveData.set(false)
                delayedSelectionLiveData.set(true)
            }
        }
    }

    /**
     * Before the firmware check succeeds, this publishes the default FirmwareAvailability created
     * at construction.
     */
    fun initiateOTA() {
        firmwareAvailableLiveData.setValue(firmwareAvailableResponseModel)
    }

    /**
     * Builds the request from the current screen state and from PlatinumStore, whose value must be
     * non-null here.
     */
    fun saveSchedule() {
        if (isLoadingLiveData.getValue() == false) isLoadingLiveData.setValue(true)

        val scheduleOtaRequestModel = ScheduleOtaRequestModel()
        // set sku
        scheduleOtaRequestModel.sku = "PLT"
        // Fetching tenantId
        val platinumConfigurationLiveData: PlatinumConfigurationResponse =
            PlatinumStore.platinumLiveData.value!!
        scheduleOtaRequestModel.tenantId = platinumConfigurationLiveData.tenantId

        // Setting scheduleOTAFlag
        scheduleOtaRequestModel.isScheduleOTA = checkOTALiveData.get()

        // Determine the hour based on whether immediateSelectionLiveData is true or false
        val isImmediateSelected = immediateSelectionLiveData.get() // Get the current selection
        // Immediate maps to hours 1 to 3 and delayed maps to hours 3 to 5. For example, with
        // delayed selected, timeFrameFrom is timestampAtHour(3) and timeFrameTo is
        // timestampAtHour(5).
        val fromHour = if (isImmediateSelected) 1 else 3
        val toHour = if (isImmediateSelected) 3 else 5

        // Setting timeFrameFrom and timeFrameTo with the corresponding values
        scheduleOtaRequestModel.timeFrameFrom =
            TimeFormatter.timestampAtHour(
                fromHour
            )  // Set to the appropriate hour
        scheduleOtaRequestModel.timeFrameTo =
            TimeFormatter.timestampAtHour(
                toHour
            )        // Set to the appropriate hour

        // When offline, the spinner is turned off again and no request is sent, so nothing is
        // saved.
        if (NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)) {
            viewModelScope.launch { saveScheduleOtaApi(scheduleOtaRequestModel) }
        } else {
            isLoadingLiveData.setValue(false)
        }
    }

    /**
     * Turning the toggle off saves at once, and because the flag is cleared first, the request
     * carries isScheduleOTA false. Turning it on only changes local state until saveSchedule is
     * called.
     */
    fun checkOTA() {
        if (checkOTALiveData.get()) {
            checkOTALiveData.set(false)
            saveSchedule()
        } else {
            checkOTALiveData.set(true)
        }
    }

    /**
     * Only 0 and 4 change anything. Status 0 shows the download-available text and the number,
     * while 4 shows the up-to-date text and hides the number; any other value leaves the fields
     * untouched. A null context sets the header text to null.
     */
    fun showUpdateStatus(status: Int) {
        fromSettingsLiveData.set(isFromSettings)
        val context = ApplicationController.getAppContext()
        if (status == 0) {
            headerFirmwareAvailableTextLiveData.set(context?.getString(R.string.new_firmware_is_available_for_download))
            updateAvailableLiveData.set(true)
            numberVisibleLiveData.set(View.VISIBLE)
        } else if (status == 4) {
            updateAvailableLiveData.set(false)
            headerFirmwareAvailableTextLiveData.set(context?.getString(R.string.your_product_is_running_the_latest_version))
            numberVisibleLiveData.set(View.INVISIBLE)
        }
    }
}
