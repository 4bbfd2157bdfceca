/*
 * Drives a two-step pairing screen and reads the phone's current Wi-Fi network. init calls
 * setStep(0), which shows the power-off picture and, after timeoutMs, sets readyToContinue.
 * startSearch moves to step 1 and raises findingDevice. checkWifi publishes the SSID and BSSID in
 * an ErrorInfo on wifiInfo, or raises wifiDisabled; without a BSSID it polls again every timeoutMs
 * on retryHandler until onCleared removes the pending callbacks. connectionListener stores a
 * network description as JSON under "device_network_detail" on success, or raises failure.
 */
package app.viewmodel2

import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.logging.AppLogger
import app.model3.ErrorInfo
import app.product.ValveDevice
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import connection.ConnectionError
import connection.ConnectionListener
import uk.co.mirashowers.R

/**
 * Drives the pairing instructions and reports the device's Wi-Fi network.
 */
class PairingViewModel(private val product: ValveDevice) : ViewModel() {

    // UI state + events
    val pairingStep = ObservableField<Int?>()
    /**
     * Null when the application context is unavailable, because both messages are read through
     * getContext()?.
     */
    val statusMessage = ObservableField<String?>()
    val waiting = ObservableField(true)
    val imageRes = ObservableField<Int>()
    val readyToContinue = ObservableField(false)
    val findingDevice = MutableLiveData<Boolean?>()
    val wifiDisabled = MutableLiveData(false)
    val networkLost = MutableLiveData<Boolean?>()
    val wifiInfo = MutableLiveData<ErrorInfo>()
    val deviceDetail = MutableLiveData<ErrorInfo?>()
    val failure = MutableLiveData(false)
    val searching = MutableLiveData(false)

    val scanResult: ScanResult? = null

    /**
     * 10000 ms, that is 10 s, used both for the power-off wait and for the Wi-Fi polling interval.
     */
    private val timeoutMs = 10000L

    /**
     * Bound to the main looper, so the repeated checkWifi calls run on the UI thread.
     */
    private val retryHandler = Handler(Looper.getMainLooper())

    /** Selects the pairing diagram for the product when the UI type is 63. */
    private fun updateImage(uiType: Int) {
        // For any other uiType, imageRes keeps the drawable set by step 0.
        if (63 == uiType) {
            // An outletIndex of 1 picks the ss diagram; every other value picks the ds one.
            val resId = if (product.outletIndex == 1) R.drawable.pairing_mode_ss_auto
                else R.drawable.pairing_mode_ds_auto
            imageRes.set(resId)
        }
    }

    /** Marks the flow ready once the power-off wait has elapsed. */
    private fun onPowerWaitDone() {
        readyToContinue.set(true)
    }

    /** Advances the flow into the "searching" stage. */
    fun startSearch() {
        setStep(1)
        findingDevice.value = true
    }

    /** Captures BSSID/SSID and notifies observers once Wi-Fi is connected. */
    fun checkWifi(wifiManager: WifiManager) {
        val errorInfo = ErrorInfo()
        if (wifiManager.isWifiEnabled) {
            val info = wifiManager.connectionInfo
            if (null != info && !TextUtils.isEmpty(info.ssid)) {
                // Strips the "SSID: " prefix and every double quote, so "\"Home\"" becomes Home.
                val ssidVal = info.ssid.replace("SSID: ", "")
                    .replace("\"".toRegex(), "")
                val bssidVal = info.bssid
                AppLogger.instance.warn("********** connectionInfo" + info.ipAddress)
                errorInfo.description = ssidVal
                // The BSSID is stored as the code and the SSID as the description.
                errorInfo.code = bssidVal
                // wifiInfo is published only with a BSSID; otherwise the check repeats after
                // timeoutMs until the ViewModel is cleared.
                if (null != bssidVal) {
                    wifiInfo.value = errorInfo
                } else {
                    retryHandler.postDelayed({ checkWifi(wifiManager) }, timeoutMs)
                }
            }
        } else {
            wifiDisabled.value = true
        }
    }

    /** Shows the instructions for the given pairing step. */
    fun setStep(currentStep: Int) {
        // Only 0 and 1 are handled; any other value returns before pairingStep is set, so
        // pairingStep is only ever 0 or 1.
        when (currentStep) {
            0 -> {
                waiting.set(true)
                // Posted on a new Handler instead of retryHandler, so the removal in onCleared
                // does not cover this callback.
                Handler(Looper.getMainLooper()).postDelayed({ onPowerWaitDone() }, timeoutMs)
                imageRes.set(R.drawable.pairing_mode_power_off)
                statusMessage.set(ApplicationController.getContext()?.getString(R.string.please_switch_off_your_product_at_the_power_source_and_wait_for_20_seconds))
            }
            1 -> {
                waiting.set(false)
                // Reads the constructor's product into a local before checking typeValue; a null
                // typeValue skips the image update.
                val product = this.product
                product.typeValue?.let { type ->
                    updateImage(type.uiTypeId)
                }
                statusMessage.set(
                    ApplicationController.getContext()?.getString(R.string.We_are_trying_to_find_your_mira_activate)
                )
                searching.value = true
            }
            else -> {
                return
            }
        }
        pairingStep.set(currentStep)
    }

    override fun onCleared() {
        // A null token removes every pending callback and message on the handler, which stops the
        // checkWifi polling.
        retryHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

    companion object

    /**
     * Listener for the connection result.
     */
    private val connectionListener = object : ConnectionListener {
        /** Publishes and stores the scanned network, then reports success. */
        override fun onSuccess() {
            val errorInfo = ErrorInfo()
            errorInfo.description = scanResult!!.SSID
            errorInfo.code = scanResult.BSSID
            deviceDetail.value = errorInfo
            // Uses the same layout as checkWifi, with the SSID as description and the BSSID as
            // code, serialized to JSON for the preference store.
            val gson = Gson()
            val error = gson.toJson(errorInfo)
            DbPreferenceStore.putString(ApplicationController.getContext(), "device_network_detail", error)
            Toast.makeText(ApplicationController.getContext(), "SUCCESS!", Toast.LENGTH_SHORT).show()
        }

        /** Flags the failure and shows a toast. */
        override fun onError(errorCode: ConnectionError) {
            // Sets the failure flag before the toast is shown.
            failure.value = true
            Toast.makeText(ApplicationController.getContext(), "FAIL!", Toast.LENGTH_SHORT).show()
        }
    }


    init {
        setStep(0)
    }
}
