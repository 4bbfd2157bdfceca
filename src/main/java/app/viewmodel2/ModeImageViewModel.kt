/*
 * Shows a mode illustration for a valve device and sends one commissioning-state write.
 * Construction looks up the device's BLE queue and picks a drawable from the product's UI type id.
 * requestStatus enqueues the write. On a clean response it stops CommissioningPoller and posts 5
 * to progressEvents; otherwise it posts a failure. commandState is 0 while the write is pending
 * and returns to 1 when it ends or retries run out.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.gcs.BleIoQueue
import app.ble.gcs.CommissioningPoller
import app.ble.gcs.GcsCommands
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.network2.BleIOManager
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class ModeImageViewModel internal constructor(private val product: ValveDevice) : ViewModel() {
    val progressEvents: MutableLiveData<Int?> = MutableLiveData()
    val failureEvents: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val successEvents: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val commandState: MutableLiveData<Int?> = MutableLiveData()
    val imageResource: ObservableField<Int?> = ObservableField()
    private val device: BleIoQueue
    private var retryCount = 0

    init {
        val store: BleIOManager? = BleIOManager.Companion.getInstance(ApplicationController.getContext())
        // The store, queue and typeValue.uiTypeId must be non-null, or construction throws.
        device = store?.getQueue(product.hostAddress)!!
        val uiType = product.typeValue?.uiTypeId
        updateImageResource(uiType!!)
    }

    /**
     * An id outside the listed cases returns early, leaving imageResource unset. For id 63 the
     * drawable depends on whether outletIndex equals 1.
     */
    private fun updateImageResource(uiType: Int) {
        val resId: Int
        when (uiType) {
            73 -> resId = R.drawable.mode_ng_single_shower_lp
            74 -> resId = R.drawable.mode_ng_dual_shower_lp
            75 -> resId = R.drawable.mode_ng_single_bath_ng
            76 -> resId = R.drawable.mode_ng_shower_bath_ng
            63 -> resId =
                (if (product.outletIndex == 1)
                    R.drawable.single_outlet_commissioning
                else
                    R.drawable.dual_outlet_commissioning)

            else -> return
        }
        imageResource.set(resId)
    }

    fun requestStatus() {
        if (commandState.value != null) {
            if (commandState.value == 1) commandState.postValue(0)
        } else commandState.postValue(0)
        // retryCount is never reset, so across the view model's lifetime at most two retries
        // follow the first attempt. The final argument 5 matches the value later posted to
        // progressEvents.
        GcsCommands.queueWriteCommissioningState(product, device, object : BleCallbacks.PacketCallback {
            override fun onFailed() {
                if (retryCount <= 1) {
                    retryCount++
                    requestStatus()
                } else {
                    failureEvents.postValue(true)
                    commandState.postValue(1)
                }
            }

            override fun onResponse(char: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.isError && !packet.isTimeout) {
                    CommissioningPoller.stopPolling()
                    progressEvents.postValue(5)
                } else {
                    failureEvents.postValue(true)
                }
                commandState.postValue(1)
            }
        }, 5)
    }
}
