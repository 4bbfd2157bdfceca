/*
 * Checks whether a device has a firmware update and reports the phone's current Wi-Fi network to
 * observers through LiveData. checkForFirmwareUpdate either calls the platform API on
 * viewModelScope or, with no network, publishes a no-update result at once. The API reply goes
 * through ApiResponseHandler: success posts the result two seconds later, and errors publish a
 * no-update result directly. In each of these firmware outcomes, firmwareResponse is set before
 * apiFinished. loadWifiInfo is separate and publishes either wifiInfo or wifiDisabled.
 */
package platinum.provisioning

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.firmware.FirmwareAvailability
import app.logging.AppLogger
import app.model3.ErrorInfo
import app.network.NetworkUtils
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import kotlinx.coroutines.launch
import retrofit2.Response

class PlatinumWifiProvisioningViewModel(
    private var platformApiCaller: PlatformApiCall) : ViewModel() {

    private val wifiDisabledEvent = MutableLiveData<Boolean>()
    /**
     * Set to true after firmwareResponse in every outcome, so an observer of this flag finds the
     * latest firmware result already in place.
     */
    val apiFinished = MutableLiveData<Boolean>()
    val firmwareResponse = MutableLiveData<FirmwareAvailability>()
    val wifiInfo = MutableLiveData<ErrorInfo>()
    val wifiDisabled = MutableLiveData(false)

    /**
     * Reads the stored auth token afresh on each check and builds headers from it; getAppContext()
     * must not be null, or the !! throws.
     */
    private suspend fun callCheckForFirmwareUpdateAPI(deviceId: String) {
        val appContext: Context = ApplicationController.getAppContext()!!
        val token = DbPreferenceStore.getAuthToken(appContext)
        val headers = AuthHeaders.getHeaders(token)
        val firmwareAvailableReply = platformApiCaller.checkFirmwareUpdateAvailable(headers, deviceId)
        handleFirmwareResponse(firmwareAvailableReply)
    }

    /**
     * Sets firmwareResponse before apiFinished, matching the order used on the error and offline
     * paths.
     */
    private fun deliverFirmwareResponse(firmwareAvailable: FirmwareAvailability) {
        viewModelScope.launch {
            AppLogger.warn("*** api success ${firmwareAvailable.firmwareUpdateAvailable}")
            firmwareResponse.value = firmwareAvailable
            apiFinished.value = true
        }
    }

    /**
     * A null response throws NullPointerException at the !! instead of reaching onError.
     */
    private fun <T> handleFirmwareResponse(response: Response<T>?) {
        ApiResponseHandler.handle(
            viewModelScope,
            response!!,
            object : ApiCallback {
                override fun onError(errorModel: ApiErrorModel) {
                    // A failed request yields the same result as the offline case: no update and
                    // an empty firmware string.
                    val firmwareAvailable = FirmwareAvailability()
                    firmwareAvailable.firmwareUpdateAvailable = false
                    firmwareAvailable.firmware = ""
                    firmwareResponse.value = firmwareAvailable
                    apiFinished.value = true
                }

                override fun <T> onSuccess(responseModel: T) {
                    // The success model must be a FirmwareAvailability, or this cast throws
                    // ClassCastException.
                    val firmwareAvailable: FirmwareAvailability =
                        responseModel as FirmwareAvailability
                    // The runnable runs on the main thread after 2000 ms and then hands off to
                    // deliverFirmwareResponse.
                    val handler = Handler(Looper.getMainLooper())
                    // Deliver the result to observers after a short delay
                    handler.postDelayed({
                        deliverFirmwareResponse(firmwareAvailable)
                    }, 2000)
                }
            })
    }

    fun checkForFirmwareUpdate(deviceId: String) {
        val applicationController: ApplicationController = ApplicationController.getInstance()!!
        if (NetworkUtils.isNetworkAvailable(applicationController)) {
            viewModelScope.launch {
                callCheckForFirmwareUpdateAPI(deviceId)
            }
        } else {
            // With no network no request is made; observers get the same no-update result as a
            // failed request, and apiFinished is set.
            wifiDisabledEvent.value = true
            firmwareResponse.value = FirmwareAvailability().apply {
                firmwareUpdateAvailable = false
                firmware = ""
            }
            apiFinished.value = true
        }
    }

    fun loadWifiInfo(wifiManager: WifiManager) {
        var wifiInfoHolder = ""
        val wifiInfoModel = ErrorInfo()
        if (wifiManager.isWifiEnabled) {
            val appContext: Context = ApplicationController.getAppContext()!!
            NetworkUtils.getConnectionInfo(appContext) { connectionInfo ->
                if (!TextUtils.isEmpty(connectionInfo.ssid)) {
                    wifiInfoHolder = connectionInfo.ssid
                    // Strips the "SSID: " prefix and every double quote, so a raw value of
                    // "HomeNet" in quotes is published as HomeNet.
                    wifiInfoHolder = wifiInfoHolder.replace("SSID: ", "").replace(Regex("\""), "")
                    val bssid = connectionInfo.bssid
                    wifiInfoModel.description = wifiInfoHolder
                    // ErrorInfo carries the result: description holds the cleaned SSID and code
                    // holds the BSSID.
                    wifiInfoModel.code = bssid
                    // A blank SSID or a null BSSID (Wi-Fi on, joined to no network) publishes
                    // nothing; the next network status asks again.
                    if (bssid != null) {
                        wifiInfo.value = wifiInfoModel
                    }
                }
            }
        } else {
            // Only ever set to true here and never reset to false, so after Wi-Fi is seen off,
            // observers keep the true value.
            wifiDisabled.value = true
        }
    }
}
