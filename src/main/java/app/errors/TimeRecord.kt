/*
 * Decodes a time frame at construction: bytes 6-7 give a seconds count split into hours, minutes
 * and seconds through TimeFormatter, bytes 8-9 a separate totalSeconds, and byte 10 a level.
 */
package app.errors

import app.ble.gcs.ByteUtils
import app.time.TimeFormatter

class TimeRecord(dataBytes: ByteArray) {

    private val raw = dataBytes
    private val hours: Int
    val minutes: Int
    val seconds: Int
    val totalSeconds: Int
    var level: Int
        private set

    init {
        val high = dataBytes[3].toInt()
        val low = dataBytes[4].toInt()
        val total = ByteUtils.combineWord(dataBytes[6], dataBytes[7])
        hours = TimeFormatter.secondsToHours(total)
        val remaining = total - hours * 3600
        minutes = TimeFormatter.minutesWithinHour(remaining)
        seconds = remaining - minutes * 60
        totalSeconds = ByteUtils.combineWord(dataBytes[8], dataBytes[9])
        val levelByte = dataBytes[10].toInt() and 0xFF
        level = levelByte.toInt()

        // Replaces the value set above: 0xFF becomes 0, any other byte is halved, e.g. 200 gives
        // 100.
        level = when (levelByte.toInt()) {
            0xff -> 0
            else -> levelByte / 2
        }

    }

    companion object
}
