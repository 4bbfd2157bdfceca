/*
 * Checks, one second after being asked, whether the phone is joined to a network whose name starts
 * with act- and whether the product SKU is act; on a match it saves the network details and sets
 * busy, otherwise it flags an error. The other methods post navigation and retry events and set
 * the busy flag the view binds to.
 */
package app.viewmodel2

import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import app.logging.AppLogger
import app.model3.ErrorInfo
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController

class WifiConnectViewModel : ViewModel() {

    val navigateEvent: MutableLiveData<Boolean> = MutableLiveData()
    val errorState: MutableLiveData<Boolean> = MutableLiveData(false)
    val networkDetail: MutableLiveData<ErrorInfo> = MutableLiveData()
    val busy = ObservableBoolean(false)
    val retryEvent: MutableLiveData<Boolean> = MutableLiveData(false)

    fun signalNavigate() {
        navigateEvent.postValue(true)
    }

    fun setBusy(isBusy: Boolean) {
        busy.set(isBusy)
    }

    fun signalRetry() {
        retryEvent.postValue(true)
    }

    /**
     * A new main-looper handler runs the check on the main thread after 1000 ms; the model keeps
     * no handle to cancel it.
     */
    fun startWifiCheck(wifiManager: WifiManager, productSku: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            checkConnectedWifi(wifiManager, productSku)
        }, 1000L)
    }

    private fun checkConnectedWifi(wifiManager: WifiManager, productSku: String) {
        // With Wi-Fi off nothing is posted: no error is raised and busy stays as it was.
        if (!wifiManager.isWifiEnabled) return

        val connectionInfo = wifiManager.connectionInfo
        // Android reports the SSID wrapped in quotes
        val connectedSsid = connectionInfo.ssid.replace("\"", "")

        AppLogger.getInstance().warn("********** connectedSsid$connectedSsid")

        // The prefix test ignores case, so ACT-12 passes, but the SKU must equal act exactly.
        if (connectedSsid.startsWith("act-", ignoreCase = true)) {
            if (!"act".isBlank() && "act" == productSku) {
                val networkDetails = ErrorInfo().apply {
                    description = connectedSsid
                    code = connectionInfo.bssid.replace("\"", "")
                }

                networkDetail.value = networkDetails

                // The details go to preferences as JSON under device_network_detail, and the bare
                // SSID under connected_ssid.
                val networkJson = Gson().toJson(networkDetails)
                DbPreferenceStore.putString(
                    ApplicationController.getContext(),
                    "device_network_detail",
                    networkJson
                )
                DbPreferenceStore.putString(
                    ApplicationController.getContext(),
                    "connected_ssid",
                    connectedSsid
                )
                setBusy(true)
                return
            }
            AppLogger.getInstance().warn("********** inside error")
        }

        // Reached when the SSID lacks the prefix or the SKU does not match.
        errorState.postValue(true)
        setBusy(false)
    }
}
