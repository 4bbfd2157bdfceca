package app.config

import app.ble.gcs.ByteUtils
import java.io.Serializable

/**
 * A family 1 outlet configuration (reply to 0x0F / 0x10, body of the 0x8F / 0x90 writes):
 * `[slot, command, 11, outlet, flags, increment, defaultFlow, timeout, maxMS, maxLS, minMS, minLS,
 * defaultMS, defaultLS]`. Temperatures are in tenths of a degree; the timeout is in 10-second
 * steps, as the bath-fill timer of the same family. The setters write into the array.
 */
class OutletConfigSaturn(private val data: ByteArray) : Serializable {

    fun byteAt(index: Int): Byte = data[index]
    fun readByte(index: Int): Byte = data[index]
    fun valueAt(index: Int): Int = data[index].toInt()
    fun copy() = OutletConfigSaturn(data.copyOf())

    /** Maximum run time in seconds. */
    val duration get() = ByteUtils.toUnsignedInt(data[7]) * 10
    val minutes @JvmName("minutesPart") get() = duration / 60
    val seconds @JvmName("secondsPart") get() = duration % 60
    fun getMinutes() = minutes
    fun getSeconds() = seconds
    fun hours() = duration / 3600
    fun minutes() = duration / 60 % 60

    fun setDuration(minutes: Int, seconds: Int) {
        data[7] = ((minutes * 60 + seconds) / 10).toByte()
    }

    /** Maximum temperature in degrees. */
    var limit: Int
        get() = ByteUtils.combineWord(data[8], data[9]) / 10
        set(value) {
            val bytes = ByteUtils.intToBytes(value * 10)
            data[8] = bytes[2]
            data[9] = bytes[3]
        }
    val temperature get() = limit
}
