/*
 * Polls a valve every two seconds for a data block and publishes each good reply as an
 * EnergyPacket on the shared motorPosition LiveData. startPolling creates a Timer only when none
 * exists, so repeated calls while polling do nothing, and stopPolling cancels it. Each tick builds
 * a read command for block 0 and enqueues it on the BleIoQueue. The reply comes back through
 * TraceReadCallback, which ignores error and timeout packets.
 */
package app.ble.gcs

import android.bluetooth.BluetoothGattCharacteristic
import androidx.lifecycle.MutableLiveData
import app.errors.EnergyPacket
import app.logging.AppLogger
import app.product.ValveDevice
import java.util.Timer
import java.util.TimerTask
import app.ble.BleCallbacks
import app.ble.BlePacket

object MotorPositionPoller {
    val motorPosition = MutableLiveData<EnergyPacket>()
    private var pollTimer: Timer? = null

    @Synchronized
    fun startPolling(connectedProduct: ValveDevice,bleIOQueue: BleIoQueue) {
        if (pollTimer == null) {
            // Clears any earlier reading so observers see null until the first reply of this run.
            motorPosition.postValue(null)
            pollTimer = Timer()
            AppLogger.warn("Starting MotorPosition polling ${connectedProduct.fullName}")

            val pollTask: TimerTask = MotorPollTask(connectedProduct, 0, bleIOQueue)
            // The first read goes out after 1000 ms, then one every 2000 ms; with
            // scheduleAtFixedRate, late ticks are run back to back to catch up.
            pollTimer!!.scheduleAtFixedRate(pollTask, 1000, 2000)
        }

    }

    @Synchronized
    fun stopPolling(){
        AppLogger.warn("stop MotorPosition polling")
        if (pollTimer == null) return
        pollTimer!!.cancel()
        pollTimer!!.purge()
        pollTimer = null
        // Posting null after the cancel leaves observers with no value once polling has ended.
        motorPosition.postValue(null)


    }

    private class MotorPollTask(
        private val valve: ValveDevice,
        private val block: Int,
        private val bleIOQueue: BleIoQueue
    ) :
        TimerTask() {
        override fun run() {

            val myCallback: BleCallbacks.PacketCallback = TraceReadCallback()

            val command = GcsCommands.buildReadDataBlock(valve,block, bleIOQueue.gatt, myCallback,"Read GCS Error Trace (0x5B)")

            bleIOQueue.enqueue(command)
        }

        private class TraceReadCallback : BleCallbacks.PacketCallback {

            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.isError && !packet.isTimeout) {
                    val packetData = packet.data
                    val energyPacket: EnergyPacket = EnergyPacket(packetData)
                    motorPosition.postValue(energyPacket)
                }
            }

            override fun onTimeout() {
            }

        }
    }
}
