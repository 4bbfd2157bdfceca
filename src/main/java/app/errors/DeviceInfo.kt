/*
 * Parses a device information frame whose name length depends on byte 4; every later field is read
 * relative to where the name ends.
 */
package app.errors

import app.ble.gcs.ByteUtils
import java.util.Arrays

class DeviceInfo(dataBytes: ByteArray) {

    private val tenth = 10f
    private val quarter = 4f
    val classCode: Int
    val deviceName: String
    val firmwareVersion: Int
    val serialNumber: Int
    val capacity: Int
    val powerLevel: Int
    val running: Boolean
    val locked: Boolean
    val charging: Boolean

    init {
        this.classCode = dataBytes[5].toInt()
        val name = dataBytes[4].toInt()
        val start: Int
        // Byte 4 equal to 61 selects a name in bytes 6-36, otherwise 6-20; the end index is
        // exclusive, and byte start itself is skipped.
        if (name == 61) {
            start = 37
        } else {
            start = 21
        }
        val bytesSlice = Arrays.copyOfRange(dataBytes, 6, start)

        deviceName = ByteUtils.bytesToString(bytesSlice)
        firmwareVersion = ByteUtils.combineWord((dataBytes[start + 1]), dataBytes[start + 2])
        this.serialNumber = ByteUtils.combineWord(dataBytes[start + 3], dataBytes[start + 4])
        running = ByteUtils.isBit2Set(dataBytes[start + 5])
        locked = ByteUtils.isBit3Set(dataBytes[start + 5])
        this.charging = ByteUtils.isBit4Set(dataBytes[start + 5])

        // The low two bits of byte start+5 extend byte start+6 to ten bits, divided by ten and
        // truncated: 0x03 and 0xFF give 1023, then 102.
        this.capacity =
            ((((ByteUtils.toUnsignedInt(dataBytes[start + 5]) and 0x03) shl 8) or ByteUtils.toUnsignedInt(
                dataBytes[start + 6]
            )) / 10f).toInt()
        // The byte is read unsigned, and toInt truncates. For example, 0x64 gives 25.
        this.powerLevel = ((ByteUtils.toUnsignedInt(dataBytes[start + 7]) / 4f)).toInt()


    }

    companion object
}
