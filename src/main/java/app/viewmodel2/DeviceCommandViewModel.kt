/*
 * Sends one command (sub-command 2) to a valve over its BLE queue and reports the result through
 * LiveData flags. sendPackets fetches the queue again on each call, sets progress to 0 and writes
 * with the product's slot number and key code. A valid reply sets the service status, disconnects,
 * deletes preset files and posts writeSuccessEvent. An error reply posts writeErrorEvent, and a
 * transport failure is retried once before finishedEvent is posted. progress is set back to 1
 * whenever an attempt ends.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.base.SessionManager
import app.network2.BleIOManager
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController

class DeviceCommandViewModel(private val product: ValveDevice) : ViewModel() {
    /**
     * Resolved once at construction; the !! throws if getInstance returns null.
     */
    private val bluetoothService: BleIOManager = BleIOManager.getInstance(ApplicationController.getAppContext())!!
    private var characteristic: BleIoQueue? = bluetoothService.getQueue(product.hostAddress)
    val pairedEvent = MutableLiveData(false)
    val disconnectedEvent = MutableLiveData(false)
    val writeSuccessEvent = MutableLiveData(false)
    val writeErrorEvent = MutableLiveData(false)
    val finishedEvent = MutableLiveData(false)
    private var retryCount = 0
    val progress = MutableLiveData<Int>()

    fun sendPackets() {
        // Fetched again here so that a queue created after construction is used; if it is still
        // null, nothing is sent and no event is posted.
        characteristic = bluetoothService.getQueue(product.hostAddress)
        if (characteristic != null) {
            if (progress.value != null) {
                if (progress.value == 1)
                    progress.postValue(0)
            } else progress.postValue(0)

            // Sub-command 2: the factory reset, as the error actions number it (1 restarts the product).
            BleCommands.writeCommand(
                product, characteristic!!, object : BleCallbacks.PacketCallback {
                    override fun onFailure() {
                        // Retry once before reporting the end of the attempt
                        if (retryCount < 1) {
                            retryCount++
                            sendPackets()
                        } else {
                            finishedEvent.postValue(true)
                            progress.postValue(1)
                        }
                    }

                    override fun onPacketReceived(gattCharacteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                        if (!packet.hasError() && !packet.isInvalid()) {
                            bluetoothService.setStatus(3)
                            bluetoothService.disconnect(characteristic!!)
                            SessionManager.deletePresetFiles()
                            writeSuccessEvent.postValue(true)
                        } else
                            writeErrorEvent.postValue(true)
                        // Posted for both valid and error replies, so progress reaches 1 either
                        // way.
                        progress.postValue(1)
                    }
                }, 2, product.slotNumber, product.keyCode
            )
        }
    }

    fun notifyDisconnected() {
        // setValue must run on the main thread, unlike the postValue calls in the BLE callbacks.
        disconnectedEvent.setValue(true)
    }

    fun notifyPaired() {
        pairedEvent.setValue(true)
    }
}
