/*
 * Holds four notification switches and a master switch for the stored Platinum product, and syncs
 * them with the server. Construction starts a fetch, and each toggle flips switches locally and
 * then sends all four values. Both requests run in viewModelScope and set loadingStatus to 0
 * before the call and to 1 when the handler reports success or error. On success they write the
 * returned flags back into the switches, which recomputes the master switch. Without network no
 * request is made and the local state stays as it was set.
 */
package app.platinum.notification

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.analytics2.DbPreferenceStore
import app.platinum.PlatinumStore
import app.auth.AuthHeaders
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import app.network.NetworkUtils
import kotlinx.coroutines.launch
import notification.NotificationRequestModel
import notification.NotificationResponseModel
import retrofit2.Response

class PlatinumNotificationSettingViewModel(private val apiCall: DeviceProvisioningApiCall) :
    ViewModel() {

    /**
     * 0 means a request is in progress and 1 means it finished. It is null until the first request
     * and stays null if there was no network at construction.
     */
    val loadingStatus: MutableLiveData<Int?> = MutableLiveData<Int?>()
    val masterSwitch = ObservableBoolean(false)
    val saveSuccess = MutableLiveData<Boolean>(false)
    val batteryNotificationSwitch = ObservableBoolean(false)
    val warmupNotificationSwitch = ObservableBoolean(false)
    val usageTipsSwitch = ObservableBoolean(false)
    val otaNotificationSwitch = ObservableBoolean(false)

    init {
        fetchNotificationSettings()
    }

    /**
     * Success and error both end loading, but only success applies settings, casting the body to
     * NotificationResponseModel for the fetch and the update alike.
     */
    private fun <T> handleResponse(
        apiResult: Response<T>,
    ) {
        ApiResponseHandler.handler.handle(viewModelScope, apiResult, object : ApiCallback {
            override fun <T> onSuccess(responseModel: T) {
                loadingStatus.setValue(1)
                applyNotificationSettings(responseModel as NotificationResponseModel)
            }

            override fun onError(errorModel: ApiErrorModel) {
                loadingStatus.setValue(1)
            }
        })
    }

    private suspend fun callNotificationAPI() {
        // Switch to loading (0) unless a request is already loading
        val status = loadingStatus.value
        if (status != null) {
            if (status == 1) {
                loadingStatus.setValue(0)
            }
        } else {
            loadingStatus.setValue(0)
        }

        val headers = AuthHeaders.buildHeaders(
            DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!),
        )
        // The device id comes from the shared PlatinumStore, not from the fragment's product
        // argument, and is passed as null if no product is stored.
        val productModel = PlatinumStore.platinumLiveData.value

        val apiResult = apiCall.getPlatinumNotification(headers, productModel?.deviceId)
        handleResponse(apiResult)
    }

    private fun fetchNotificationSettings() {
        // Without network no coroutine starts, so the switches keep their false defaults and no
        // loader appears.
        if (NetworkUtils.isNetworkAvailable(ApplicationController.instance!!)) {
            viewModelScope.launch {
                callNotificationAPI()
            }
        }
    }

    private fun setBatteryNotification(sendControllerBatteryNotification: Boolean?) {
        batteryNotificationSwitch.set(sendControllerBatteryNotification ?: false)
    }

    private suspend fun setNotification() {
        // Switch to loading (0) unless a request is already loading
        val status = loadingStatus.value
        if (status != null) {
            if (status == 1) {
                loadingStatus.setValue(0)
            }
        } else {
            loadingStatus.setValue(0)
        }
        val notificationRequestModel = NotificationRequestModel()
        notificationRequestModel.sku = "PLT"
        // Throws if PlatinumStore holds no product, unlike the nullable deviceId read further
        // down.
        notificationRequestModel.tenantId = PlatinumStore.platinumLiveData.value!!.tenantId

        // Throws if the request model has no nested push request.
        val pushRequest = notificationRequestModel.pushNotificationRequest!!
        // Every switch is sent each time, so toggling one also resends the current values of the
        // other three.
        pushRequest.isSendOTANotification = otaNotificationSwitch.get()
        pushRequest.isSendWarmupNotification = warmupNotificationSwitch.get()
        pushRequest.isSendControllerBatteryNotification = batteryNotificationSwitch.get()
        pushRequest.isSendUsageTips = usageTipsSwitch.get()

        val headers = AuthHeaders.buildHeaders(
            DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!),
        )
        val productModel = PlatinumStore.platinumLiveData.value

        val apiResult = apiCall.setPlatinumNotificationUpdate(
            headers,
            productModel?.deviceId,
            notificationRequestModel,
        )
        handleResponse(apiResult)
    }

    /**
     * The caller's local switch change is kept even when nothing is sent for lack of network.
     */
    private fun pushNotificationSettings() {
        if (NetworkUtils.isNetworkAvailable(ApplicationController.instance!!)) {
            viewModelScope.launch {
                setNotification()
            }
        }
    }

    private fun setOtaNotification(sendOTANotification: Boolean?) {
        otaNotificationSwitch.set(sendOTANotification ?: false)
    }

    private fun setUsageTips(sendUsageTips: Boolean?) {
        usageTipsSwitch.set(sendUsageTips ?: false)
    }

    private fun setWarmupNotification(sendWarmupNotification: Boolean?) {
        warmupNotificationSwitch.set(sendWarmupNotification ?: false)
    }


    /**
     * Throws if setting or notifications is null; any null individual flag becomes false.
     */
    private fun applyNotificationSettings(response: NotificationResponseModel) {
        setOtaNotification(response.setting!!.notifications!!.sendOTANotification)
        setBatteryNotification(response.setting!!.notifications!!.sendControllerBatteryNotification)
        setWarmupNotification(response.setting!!.notifications!!.sendWarmupNotification)
        setUsageTips(response.setting!!.notifications!!.sendUsageTips)

        // The master switch is on as long as any single notification is on
        val allTogglesOff = !otaNotificationSwitch.get()&&!batteryNotificationSwitch.get() && !warmupNotificationSwitch.get()&& !usageTipsSwitch.get()

        // Example: ota true and the rest false turns the master on, while all four false turns the
        // master off and sets the four false again.
        if (allTogglesOff) {
            masterSwitch.set(false)
            batteryNotificationSwitch.set(false)
            warmupNotificationSwitch.set(false)
            usageTipsSwitch.set(false)
            otaNotificationSwitch.set(false)
        } else {
            masterSwitch.set(true)
        }
    }

    /**
     * Individual toggles leave masterSwitch unchanged until a successful response recomputes it,
     * so after the last switch is turned off the master stays on until then.
     */
    fun toggleOtaNotification() {
        otaNotificationSwitch.set(!otaNotificationSwitch.get())
        pushNotificationSettings()
    }

    /**
     * All four switches take the master's new value: when the master goes from on to off, every
     * switch turns off, whatever each one was before.
     */
    fun toggleMasterSwitch() {
        val currentState = masterSwitch.get()
        masterSwitch.set(!currentState)
        batteryNotificationSwitch.set(!currentState)
        warmupNotificationSwitch.set(!currentState)
        usageTipsSwitch.set(!currentState)
        otaNotificationSwitch.set(!currentState)
        pushNotificationSettings()
    }

    fun toggleUsageTips() {
        usageTipsSwitch.set(!usageTipsSwitch.get())
        pushNotificationSettings()
    }

    fun toggleBatteryNotification() {
        batteryNotificationSwitch.set(!batteryNotificationSwitch.get())
        pushNotificationSettings()
    }

    fun toggleWarmupNotification() {
        warmupNotificationSwitch.set(!warmupNotificationSwitch.get())
        pushNotificationSettings()
    }
}
