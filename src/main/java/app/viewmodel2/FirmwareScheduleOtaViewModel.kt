/*
 * Lets the user choose when a valve device may take firmware updates and keeps that choice in sync
 * with the device provisioning API. When the screen is opened from settings and a network is
 * available, creation fetches the device's current schedule, and the reply sets the auto-update
 * flag and one of two time windows. Save clicks and auto-update toggles build a request from these
 * observable flags and post it. Every reply passes through handleResponse with a string tag, and
 * onResponseReceived uses that tag to decide which state to update.
 */
package app.viewmodel2

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.network.NetworkUtils
import app.device2.PlatinumStateResponse
import app.model2.UserProfile as DeviceUserProfile
import app.firmware.FirmwareAvailability
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.product.ValveDevice
import app.time.TimeFormatter
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import kotlinx.coroutines.launch
import notification.ScheduleOtaRequestModel
import retrofit2.Response
import uk.co.mirashowers.R

class FirmwareScheduleOtaViewModel(
    private var product: ValveDevice,
    private val isFromSettings: String,
    private val deviceApiCall: DeviceProvisioningApiCall
) : ViewModel() {
    /**
     * This flag and scheduledSelected are meant to be opposites; selectSchedule is the only shown
     * code that changes both together.
     */
    val immediateSelected =
        ObservableBoolean(true)
    val scheduledSelected =
        ObservableBoolean(false)
    val isAutoUpdate =
        ObservableBoolean(false)
    /**
     * Mirrors the status passed to showUpdateStatus, so it is only ever 0 or 4 after a call.
     */
    private val statusCode =
        ObservableField<Int>(0)
    val statusMessage =
        ObservableField<String>()
    val updateAvailable =
        ObservableField<Boolean>(false)
    private val fromSettingsFlag =
        ObservableField<String>("FALSE")
    private val isFetching = MutableLiveData(false)
    val isScheduleOtaSet = MutableLiveData(false)
    val isSaving = MutableLiveData(false)
    val errorMessage = MutableLiveData("")
    val isEnabled = MutableLiveData(false)
    val scheduleState =
        MutableLiveData<FirmwareAvailability?>()
    /**
     * Starts as an empty FirmwareAvailability and is never reassigned here, so postScheduleState
     * always publishes that same instance.
     */
    private var currentState: FirmwareAvailability? =
        FirmwareAvailability()
    /**
     * Holds the device id as text, and is sent as the device identifier in both the fetch call and
     * the save call.
     */
    private var currentVersion: String = ""

    init {
        fromSettingsFlag.set(isFromSettings)
        // product.info must be non-null at construction, or the !! throws before any state is
        // loaded.
        val productInfo = product.info!!
        currentVersion = productInfo.deviceId.toString()
        // The fetch runs only for the exact string "TRUE" with a live connection; otherwise the
        // defaults (immediate window, auto-update off) stay.
        if (isFromSettings == "TRUE") {
            if (NetworkUtils.isConnected(ApplicationController.instance!!)) {
                viewModelScope.launch {
                    callScheduleOtaAPI()
                }
            }
        }
    }

    /**
     * Builds auth headers from the stored token, fetches the device state, and routes the reply
     * under the check tag.
     */
    private suspend fun callScheduleOtaAPI() {
        val headers = AuthHeaders.getHeaders(
            DbPreferenceStore.getAuthToken(
                ApplicationController.context!!
            )
        )
        val response = deviceApiCall.getGcsAdvanceState(
            headers,
            currentVersion
        )
        handleResponse(
            response,
            "TAG_CHECK_SCHEDULE_OTA"
        )
    }

    private suspend fun saveScheduleOtaAPI(scheduleOtaRequestModel: ScheduleOtaRequestModel) {
        val headers = AuthHeaders.getHeaders(
            DbPreferenceStore.getAuthToken(
                ApplicationController.context!!
            )
        )
        val response = deviceApiCall.setGcsAdvanceStateScheduleOTA(
            headers,
            currentVersion,
            scheduleOtaRequestModel
        )
        handleResponse(
            response,
            "TAG_SET_SCHEDULE_OTA"
        )
    }

    /**
     * Success forwards the tag and body to onResponseReceived; on error the message is exposed
     * through errorMessage and isSaving is cleared, so the save spinner stops.
     */
    private fun <T> handleResponse(
        response: Response<T>,
        keyApiTag: String
    ) {
        ApiResponseHandler.handle(
            viewModelScope,
            response,
            object : ApiCallback {
                override fun <T> onSuccess(responseModel: T) {
                    onResponseReceived(keyApiTag, responseModel)
                }

                override fun onError(errorModel: ApiErrorModel) {
                    errorMessage.value = errorModel.message
                    isSaving.value = false
                    if (keyApiTag == "TAG_CHECK_FIRMWARE_AVAILABLE") {
                        showUpdateStatus(4)
                    }
                }
            })
    }

    /**
     * Tags not matched below are ignored, and the cast assumes the check call returns a
     * PlatinumStateResponse.
     */
    private fun <T> onResponseReceived(keyApiTag: String?, responseModel: T) {
        when (keyApiTag) {
            "TAG_CHECK_SCHEDULE_OTA" -> {
                applyPlatinumState(responseModel as PlatinumStateResponse)
                isSaving.value = false
            }

            "TAG_SET_SCHEDULE_OTA" -> {
                isSaving.value = false
                isScheduleOtaSet.value = true
            }
        }
    }

    private fun applyPlatinumState(state: PlatinumStateResponse) {
        if (state.scheduleOTADetail != null) {
            // A non-null detail with a null isScheduleOTA throws here.
            isAutoUpdate.set(state.scheduleOTADetail?.isScheduleOTA!!)
            if (state.scheduleOTADetail?.otaTimeFrameFrom != null) {
                // A window starting at hour 1 maps to the immediate option, which matches the 1 to
                // 3 window onSaveClick sends; any other hour, for example 3, selects the scheduled
                // option.
                if (TimeFormatter.hourOfDay(
                        state.scheduleOTADetail?.otaTimeFrameFrom!!
                    ) == 1
                ) {
                    selectSchedule(1)
                } else {
                    selectSchedule(2)
                }
            }
        }
    }

    /**
     * Key 1 selects immediate and any other key selects scheduled; the guards skip the writes when
     * that option is already selected.
     */
    fun selectSchedule(key: Int) {
        if (key == 1) {
            if (!immediateSelected.get()) {
                immediateSelected.set(true)
                scheduledSelected.set(false)
            }
        } else {
            if (!scheduledSelected.get()) {
                immediateSelected.set(false)
                scheduledSelected.set(true)
            }
        }
    }

    fun postScheduleState() {
        scheduleState.value = currentState
    }

    /**
     * Marks saving, resolves the tenant id, builds the request from the current flags, and posts
     * it only when connected.
     */
    fun onSaveClick() {
        if (isSaving.value == false) {
            isSaving.value = true
        }
        // Tenant id comes from the stored user info, else from the stored device info.
        var tenantId: String? = ""
        val json= DbPreferenceStore.getString(ApplicationController.context!!,
            "user_info","")
        // Gson returns null for the empty default string, so missing user info falls through to
        // device info; if both are missing, tenantId stays empty.
        val userProfileInfo: UserProfile? = Gson().fromJson<UserProfile>(json, UserProfile::class.java)
        if(userProfileInfo != null){
            tenantId = userProfileInfo.id.toString()
        }else{
            val deviceInfoJson= DbPreferenceStore.getString(ApplicationController.context!!,
                "device_info","")
            val userProfileDatum: DeviceUserProfile? = Gson().fromJson<DeviceUserProfile>(deviceInfoJson, DeviceUserProfile::class.java)
            if(userProfileDatum != null){
                tenantId = userProfileDatum.tenantId.toString()
            }
        }

        val scheduleOtaRequestModel = ScheduleOtaRequestModel()
        scheduleOtaRequestModel.sku = "ACT"
        scheduleOtaRequestModel.tenantId = tenantId
        scheduleOtaRequestModel.isScheduleOTA = isAutoUpdate.get()
        // Immediate sends a window from hour 1 to hour 3 and scheduled sends one from hour 3 to
        // hour 5, both built by TimeFormatter.timestampAtHour.
        if (immediateSelected.get()) {
            scheduleOtaRequestModel.timeFrameFrom =
                TimeFormatter.timestampAtHour(1)
            scheduleOtaRequestModel.timeFrameTo = TimeFormatter.timestampAtHour(3)
        } else {
            scheduleOtaRequestModel.timeFrameFrom =
                TimeFormatter.timestampAtHour(3)
            scheduleOtaRequestModel.timeFrameTo = TimeFormatter.timestampAtHour(5)
        }
        if (NetworkUtils.isConnected(ApplicationController.instance!!)) {
            viewModelScope.launch {
                saveScheduleOtaAPI(scheduleOtaRequestModel)
            }
        }
    }

    /**
     * Turning auto-update off saves at once, while turning it on only sets the flag until the next
     * onSaveClick.
     */
    fun toggleAutoUpdate() {
        if (isAutoUpdate.get()) {
            isAutoUpdate.set(false)
            onSaveClick()
        } else {
            isAutoUpdate.set(true)
        }
    }

    /**
     * Only statuses 0 and 4 change the message; any other value only refreshes fromSettingsFlag.
     * The message is null if no application context exists.
     */
    fun showUpdateStatus(status: Int) {
        fromSettingsFlag.set(isFromSettings)
        when (status) {
            0 -> {
                statusMessage.set(
                    ApplicationController.context?.getString(R.string.new_firmware_is_available_for_download))
                updateAvailable.set(true)
                statusCode.set(0)
            }

            4 -> {
                updateAvailable.set(false)
                statusMessage.set(
                    ApplicationController.context?.getString(R.string.your_product_is_running_the_latest_version))
                statusCode.set(4)
            }
        }
    }

    companion object
}
