/*
 * Decodes a zone frame at construction, turning 0xFF in the three bound bytes into 0; isValid
 * rejects frames whose type byte is 0xFE or 0xFF.
 */
package app.errors

import app.ble.gcs.ByteUtils
import app.time.TimeFormatter

class ZoneInfo(dataBytes: ByteArray) {

    private val rawData = dataBytes
    val zoneId: Int
    val zoneType: Int
    val lowerBound: Int
    val zoneIndex: Int
    private val zoneStart: Int
    private val zoneEnd: Int
    val zoneLength: Int
    val upperBound: Int
    val offset: Int


    init {
        val zoneCmd = rawData[3]
        val zoneControl = rawData[4]
        zoneType = rawData[6].toInt()
        // The top bit of byte 7 is dropped, so the index is 0-127.
        zoneIndex = (rawData[7].toInt() and 0x7F)
        zoneId = ByteUtils.combineWord(rawData[8], rawData[9])
        zoneStart = TimeFormatter.minutesToHours(zoneId)
        zoneEnd = TimeFormatter.minuteOfHour(zoneId)
        zoneLength = ByteUtils.combineWord(rawData[10], rawData[11])
        // 0xFF marks an unset value
        upperBound = if ((rawData[12].toInt() and 0xFF) == 0xFF) 0 else rawData[12].toInt()
        // Values other than 0xFF are sign-extended, so 0x80 becomes -128.
        lowerBound = if ((rawData[13].toInt() and 0xFF) == 0xFF) 0 else rawData[13].toInt()
        offset = if ((rawData[14].toInt() and 0xFF) == 0xFF) 0 else rawData[14].toInt()
    }

    fun isValid(): Boolean {
        // Masking undoes sign extension, so a zoneType of -1 matches 0xFF.
        val type = zoneType and 0xFF
        if (type == 0xFF || type == 0xFE) return false
        return true
    }

    companion object
}
