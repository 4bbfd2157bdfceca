package app.ble.gcs

import android.bluetooth.BluetoothGattCharacteristic
import androidx.lifecycle.MutableLiveData
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.logging.AppLogger
import app.product.ValveDevice
import java.util.Arrays
import java.util.Timer
import java.util.TimerTask

//
// Polls the commissioning state every 2_000 ms (initial delay 1_000 ms) while started and
// publishes byte 5 of each successful, complete response; the value is reset to -1 on start and stop.
//
object CommissioningPoller {
    private var timer: Timer? = null
    private val commissioningStateData: MutableLiveData<Int> = MutableLiveData()

    val commissioningState: MutableLiveData<Int>
        get() = commissioningStateData

    /**
     * Synchronized with the null check, so repeated calls while polling do nothing. Calls for
     * another product are ignored until stopPolling. Call from the main thread, which the
     * LiveData.value writes here need; replies arrive on the GATT thread and are posted.
     */
    @Synchronized
    fun startPolling(
        connectedProduct: ValveDevice,
        bleIOQueue: BleIoQueue
    ) {
        if (timer == null) {
            commissioningState.value = -1
            timer = Timer()
            AppLogger.warn("Commissioning: Starting Commissioning polling ${connectedProduct.fullName}")
            val pollTask = PollTask(connectedProduct, bleIOQueue)
            // Fixed-rate scheduling enqueues a new read every 2 s even if the previous one has not
            // answered.
            timer!!.scheduleAtFixedRate(pollTask, 1000, 2000)
        }
    }

    @Synchronized
    fun stopPolling() {
        AppLogger.warn("Commissioning: stop polling")
        val t = timer
        if (t != null) {
            // cancel stops further runs and purge drops the cancelled task from the queue.
            // Resetting to -1 keeps observers from holding a stale state.
            t.cancel()
            t.purge()
            timer = null
            commissioningState.value = -1
        }
    }

    private class PollTask internal constructor(
        private val connectedProduct: ValveDevice,
        private val bleIOQueue: BleIoQueue
    ) : TimerTask() {

        override fun run() {
            val callback = GcsCommands.buildReadStatus(
                connectedProduct,
                bleIOQueue.gatt,
                object : BleCallbacks.PacketCallback {
                    override fun onResponse(
                        characteristic: BluetoothGattCharacteristic?,
                        packet: BlePacket
                    ) {
                        val response = packet.data
                        AppLogger.verbose("Commissioning: response data  ${Arrays.toString(response)}")
                        if (!packet.isFailed && !packet.isPartial) {
                            // Needs at least 6 bytes. The byte is signed, so the value is
                            // -128..127.
                            commissioningStateData.postValue(response!![5].toInt())
                        }
                    }

                    // A missed poll keeps the last value; the next tick retries.
                    override fun onTimeout() {}
                },
                "Read Commissioning state (0x78)",
            )
            bleIOQueue.enqueue(callback)
        }
    }
}
