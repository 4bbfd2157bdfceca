/*
 * Wraps a configuration frame's byte array: fields are read at fixed offsets at construction,
 * getters scale them to display units, and setters rewrite both the cached raw value and the array
 * bytes. Setting level A or the upper limit also lowers level C or the target temperature to fit.
 */
package app.errors

import app.ble.gcs.ByteUtils
import java.io.Serializable
import kotlin.math.roundToInt

class ConfigPacket(private val rawData: ByteArray) : Serializable {

    /**
     * Temperatures and limits are stored at ten times their displayed value, levels at four times;
     * getters round half up, e.g. raw 255 gives 26.
     */
    private val tenth = 10f
    private val quarter = 4f


    var configType = rawData[5].toInt()
        private set
    val configSubtype = rawData[6].toInt()
    var upperLimitRaw = ByteUtils.combineWord(rawData[8], rawData[9])
        private set
    var levelCRaw = ByteUtils.toUnsignedInt(rawData[16])
        private set
    var lowerLimitRaw = ByteUtils.combineWord(rawData[10], rawData[11])
        private set
    private var targetTempRaw = ByteUtils.combineWord(rawData[12], rawData[13])

    val levelC: Int
        get() {
            return (levelCRaw / quarter).roundToInt()
        }
    val targetTemp: Int
        get() {
            return (targetTempRaw / tenth).roundToInt()
        }
    val levelA: Int
        get() {
            return (levelARaw / quarter).roundToInt()
        }

    val upperLimit: Int
        get() {
            return (upperLimitRaw / tenth).roundToInt()
        }
    val levelB: Int
        get() {
            return (levelBRaw / quarter).roundToInt()
        }

    val lowerLimit: Int
        get() {
            return (lowerLimitRaw / tenth).roundToInt()
        }
    var levelARaw = ByteUtils.toUnsignedInt(rawData[14])
        private set
    var levelBRaw = ByteUtils.toUnsignedInt(rawData[15])
        private set
    /**
     * Total timer minutes from bytes 17-18; the two getters below split it, e.g. 150 gives 2 hours
     * and 30 minutes.
     */
    private var timerMinutes = ByteUtils.combineWord(rawData[17], rawData[18])
    val timerHours: Int
        get() {
            return timerMinutes / 60
        }

    val timerMinutesPart: Int
        get() {
            return timerMinutes - timerHours * 60
        }


    // Creates a new packet backed by a copy of the byte array.
    fun copy(): ConfigPacket {
        // Each packet writes to its own array and keeps its own cached raw fields.
        return ConfigPacket(rawData.copyOf())
    }

    fun readByte(what: Int): Byte {
        return rawData[what]
    }

    fun setLevelC(i: Int) {
        levelCRaw = (i * quarter).toInt()
        rawData[16] = levelCRaw.toByte()
    }


    fun setTargetTemp(i: Int) {
        targetTempRaw = (i * tenth).toInt()
        val lowHigh = ByteUtils.intToBytes(targetTempRaw)
        rawData[12] = lowHigh[2]
        rawData[13] = lowHigh[3]

    }

    fun setLevelA(i: Int) {
        levelARaw = (i * quarter).toInt()
        // Keeps level C at or below level A: with levelCRaw 40, setLevelA(8) gives 32 for both.
        if (levelCRaw > levelARaw) {
            levelCRaw = levelARaw
            rawData[16] = levelCRaw.toByte()
        }

        rawData[14] = levelARaw.toByte()

    }

    fun setUpperLimit(i: Int) {
        upperLimitRaw = i * 10
        // Clamps the target to the new limit, e.g. target raw 300 and setUpperLimit(25) leave both
        // at 250.
        if (targetTempRaw > upperLimitRaw) {
            targetTempRaw = upperLimitRaw
            val lowHigh = ByteUtils.intToBytes(targetTempRaw)
            rawData[12] = lowHigh[2]
            rawData[13] = lowHigh[3]
        }


        val lowHigh = ByteUtils.intToBytes(upperLimitRaw)

        rawData[8] = lowHigh[2]
        rawData[9] = lowHigh[3]
    }

    /**
     * Only the array changes; configSubtype keeps the value read at construction, while
     * readByte(6) returns the new one.
     */
    fun setConfigSubtype(i: Int) {
        rawData[6] = i.toByte()
    }

    fun setTimer(hours: Int, minutes: Int) {
        // Minutes above 59 carry into the hours, e.g. setTimer(1, 90) stores 150.
        timerMinutes = (hours * 60) + minutes
        var lowHigh = ByteUtils.intToBytes(timerMinutes)
        rawData[17] = lowHigh[2]
        rawData[18] = lowHigh[3]

    }

    companion object
}
