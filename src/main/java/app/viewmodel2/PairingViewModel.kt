package app.viewmodel2

import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.databinding.k_2
import androidx.lifecycle.h0_2
import androidx.lifecycle.v_2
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
class PairingViewModel(private val product: ValveDevice) : h0_2() {

    // UI state + events
    val pairingStep = k_2<Int?>()
    val statusMessage = k_2<String?>()
    val waiting = k_2(true)
    val imageRes = k_2<Int>()
    val readyToContinue = k_2(false)
    val findingDevice = v_2<Boolean?>()
    val wifiDisabled = v_2(false)
    val networkLost = v_2<Boolean?>()
    val wifiInfo = v_2<ErrorInfo>()
    val deviceDetail = v_2<ErrorInfo?>()
    val failure = v_2(false)
    val searching = v_2(false)

    val scanResult: ScanResult? = null

    /**
     * 10000 ms, so the "ready" state comes 10 s after step 0 begins.
     */
    private val timeoutMs = 10000L

    /** Selects the pairing diagram for the product when the UI type is 63. */
    private fun updateImage(uiType: Int) {
        // Only UI type 63 changes the image; with other types the previous image stays.
        if (63 == uiType) {
            // outletIndex 1 picks pairing_mode_ss_auto; any other index picks
            // pairing_mode_ds_auto.
            val resId = if (product.outletIndex == 1) R.drawable.pairing_mode_ss_auto
                else R.drawable.pairing_mode_ds_auto
            imageRes.h(resId)
        }
    }

    /** Marks the flow ready once the power-off wait has elapsed. */
    private fun onPowerWaitDone() {
        readyToContinue.h(true)
    }

    /** Advances the flow into the "searching" stage. */
    fun startSearch() {
        setStep(1)
        findingDevice.j(true)
    }

    /** Captures BSSID/SSID and notifies observers once Wi-Fi is connected. */
    fun checkWifi(wifiManager: WifiManager) {
        val errorInfo = ErrorInfo()
        if (wifiManager.isWifiEnabled) {
            val info = wifiManager.connectionInfo
            // Nothing is published when connectionInfo is null or its SSID is empty.
            if (null != info && !TextUtils.isEmpty(info.ssid)) {
                // A "SSID: " prefix and all quotes are removed, e.g. "\"HomeNet\"" becomes
                // HomeNet.
                val ssidVal = info.ssid.replace("SSID: ", "")
                    .replace("\"".toRegex(), "")
                val bssidVal = info.bssid
                AppLogger.instance.warn("********** connectionInfo" + info.ipAddress)
                errorInfo.description = ssidVal
                errorInfo.code = bssidVal
                // wifiInfo is published only with a BSSID; otherwise the check repeats at once,
                // with no delay or limit.
                if (null != bssidVal) {
                    wifiInfo.l(errorInfo)
                } else {
                    checkWifi(wifiManager)
                }
            }
        } else {
            wifiDisabled.j(true)
        }
    }

    /** Shows the instructions for the given pairing step. */
    fun setStep(currentStep: Int) {
        when (currentStep) {
            0 -> {
                waiting.h(true)
                // This posted callback is never removed, so it still fires 10 s later even after
                // setStep(1).
                Handler(Looper.getMainLooper()).postDelayed({ onPowerWaitDone() }, timeoutMs)
                imageRes.h(R.drawable.pairing_mode_power_off)
                statusMessage.h(ApplicationController.getContext()?.getString(R.string.please_switch_off_your_product_at_the_power_source_and_wait_for_20_seconds))
            }
            1 -> {
                waiting.h(false)
                val product = this.product
                product.typeValue?.let { type ->
                    updateImage(type.uiType)
                }
                statusMessage.h(
                    ApplicationController.getContext()?.getString(R.string.We_are_trying_to_find_your_mira_activate)
                )
                searching.j(true)
            }
            else -> {
                // Unknown steps return before pairingStep is updated, so it keeps the last handled
                // step.
                return
            }
        }
        pairingStep.h(currentStep)
    }

    companion object

    /**
     * Listener for the connection result.
     */
    private val connectionListener = object : ConnectionListener {
        /** Publishes and stores the scanned network, then reports success. */
        override fun onSuccess() {
            // The stored JSON under "device_network_detail" holds the SSID as description and the
            // BSSID as code.
            val errorInfo = ErrorInfo()
            errorInfo.description = scanResult!!.SSID
            errorInfo.code = scanResult.BSSID
            deviceDetail.l(errorInfo)
            val gson = Gson()
            val error = gson.toJson(errorInfo)
            DbPreferenceStore.putString(ApplicationController.getContext(), "device_network_detail", error)
            Toast.makeText(ApplicationController.getContext(), "SUCCESS!", Toast.LENGTH_SHORT).show()
        }

        /** Flags the failure and shows a toast. */
        override fun onError(errorCode: ConnectionError) {
            failure.j(true)
            Toast.makeText(ApplicationController.getContext(), "FAIL!", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Placed after every property, so setStep(0) runs only once all fields are initialised.
     */
    init {
        setStep(0)
    }
}
