package app.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import app.product.ValveDevice

/**
 * One GATT operation waiting in, or run by, [app.ble.gcs.BleIoQueue]: what to write or enable,
 * the reply length it expects and the callback that receives the reply. commandCode 256 marks the
 * notify-start operation.
 */
class BleCallbacks(
    val product: ValveDevice?,
    val type: CommandType,
    val commandCode: Int,
    val label: String?,
    val packetCallback: PacketCallback? = null
) {
    enum class CommandType { NOTIFY_START, WRITE_DESCRIPTOR, WRITE_CHARACTERISTICS, READ_CHARACTERISTICS }

    /**
     * Receives each notification of the operation's reply, and the timeout when none completes it.
     * Callers implement the reply method under five names and the timeout under eight; each name
     * hands on to the next, so the queue calls onPacket and onTimeout only.
     */
    interface PacketCallback {
        fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) = onResponse(characteristic, packet)
        fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) = onData(characteristic, packet)
        fun onData(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) = onPacketReceived(characteristic, packet)
        fun onPacketReceived(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) = onResult(characteristic, packet)
        fun onResult(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {}
        fun onTimeout() = onError()
        fun onError() = onFinished()
        fun onFinished() = onFailure()
        fun onFailure() = onRetry()
        fun onRetry() = onFailed()
        fun onFailed() = onSuccess()
        fun onSuccess() = onWriteDone()
        fun onWriteDone() {}
    }

    var characteristic: BluetoothGattCharacteristic? = null
    var descriptor: BluetoothGattDescriptor? = null
    var payload: ByteArray? = null
    val data get() = payload

    /** The reply length the operation waits for: the whole reply for family 1, LEN for GCS. */
    var responseLength = 0
    val timeout: Long get() = responseLength.toLong()

    /** Time of the last write; the queue drops the operation 1800 ms after it. */
    var startTime = 0L
        private set

    /** Bytes received so far for this operation. */
    var lastUpdate = 0L
        private set

    @JvmName("assignCharacteristic") fun setCharacteristic(c: BluetoothGattCharacteristic?) { characteristic = c }
    @JvmName("assignDescriptor") fun setDescriptor(d: BluetoothGattDescriptor?) { descriptor = d }
    @JvmName("assignPayload") fun setPayload(bytes: ByteArray?) { payload = bytes }
    fun setExpectedLength(length: Int) { responseLength = length }

    fun touch(time: Long) { startTime = time }

    fun acceptResponse(received: Int) { lastUpdate += received }

    fun describe() = "$label (command $commandCode, $type, ${payload?.size ?: 0} bytes, expects $responseLength)"
}
