/*
 * Runs a commissioning write to a valve device over its BLE queue and reports the outcome through
 * observable fields and LiveData. On construction it picks an image and a status text from the
 * product's uiTypeId. runCommissioning then sets queueStateLive to 0 and queues the write. On any
 * reply it posts the result flags, sets queueStateLive back to 1 and starts the poller. A timeout
 * repeats the whole call until retryCount passes 1, and after that failure is posted.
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

class StartCommissioningViewModel(private val product: ValveDevice) : ViewModel() {

    val imageResId = ObservableField<Int>()
    val statusText = ObservableField<String>(ApplicationController.context!!.getString(R.string.commissioning_n_pumped_showers_only))
    val failedFlag     = MutableLiveData<Boolean>()
    val readyFlag      = MutableLiveData<Boolean>()
    val configuredFlag = MutableLiveData<Boolean>(false)

    /**
     * Resolved once at construction for the product's host address; the !! throws if getInstance
     * or getQueue returns null.
     */
    private val bleQueue: BleIoQueue =
        BleIOManager.getInstance(ApplicationController.context)?.getQueue(product.hostAddress)!!

    val queueStateLive = MutableLiveData<Int>()
    private var retryCount = 0

    init {
        // Both helpers need a non-null typeValue with a uiTypeId, otherwise construction throws.
        updateImage(product.typeValue?.uiTypeId!!)
        updateStatusText(product.typeValue?.uiTypeId!!)
    }

    private fun updateImage(uiType: Int) {
        // Codes not listed here return early and leave imageResId unset.
        val resId = when (uiType) {
            73 -> R.drawable.mode_ng_single_shower_lp
            74 -> R.drawable.mode_ng_dual_shower_lp
            75 -> R.drawable.mode_ng_single_bath_ng
            76 -> R.drawable.mode_ng_shower_bath_ng
            // For code 63 the outlet index picks the image: 1 gives the single-outlet drawable and
            // any other value gives the dual one.
            63 -> {
                if (product.outletIndex == 1){
                    R.drawable.single_outlet_commissioning
                }else{
                    R.drawable.dual_outlet_commissioning
                }
            }
            else -> return
        }
        imageResId.set(resId)
    }

    /**
     * statusText switches from its initial showers-only message to the general message only when
     * the feature's UI type codes contain this uiType; feature must be non-null.
     */
    private fun updateStatusText(uiType: Int) {
        statusText.set(
            if (product.feature!!.getUiTypeCodes().contains(uiType))
                ApplicationController.context!!.getString(R.string.commissioning_n_pumped)
            else
                ApplicationController.context!!.getString(R.string.commissioning_n_pumped_showers_only)
        )
    }

    fun runCommissioning() {
        // queueStateLive goes to 0 while a command is queued and to 1 when it ends; it is posted
        // to 0 only when unset or 1.
        if (queueStateLive.value != null) {
            if (queueStateLive.value == 1) {
                queueStateLive.postValue(0)
            }
        } else {
            queueStateLive.postValue(0)
        }
        GcsCommands.queueWriteCommissioningState(product, bleQueue,
            object : BleCallbacks.PacketCallback {
                override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (packet.isError || packet.isTimeout) {
                        failedFlag.postValue(true)
                    } else {
                        // A successful reply with byte 5 equal to 1 sets configuredFlag; any other
                        // value posts nothing, neither configured nor failed.
                        if (packet.data!![5].toInt() == 1) configuredFlag.postValue(true)
                    }
                    queueStateLive.postValue(1)
                    // Polling starts after every reply, error or not, but not after the final
                    // timeout.
                    CommissioningPoller.startPolling(product, bleQueue)
                }

                override fun onTimeout() {
                    // retryCount belongs to the instance, and the values 0 and 1 each allow
                    // another call, so a first run makes at most three attempts before failedFlag
                    // and queueStateLive 1 are posted.
                    if (retryCount <= 1) {
                        retryCount++
                        runCommissioning()
                    } else {
                        failedFlag.postValue(true)
                        queueStateLive.postValue(1)
                    }
                }
            }, 2
        )
    }
}
