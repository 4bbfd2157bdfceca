package app.errors

import app.ble.gcs.ByteUtils
import app.ble.gcs.OutletStateCodec
import app.logging.AppLogger
import kotlin.math.roundToInt

/**
 * Parses one status frame. The input must be non-null (the !! reads throw otherwise) and at least
 * 23 bytes long, since byte 22 is the highest index read.
 */
class StatusPacket(dataBytes: ByteArray?) {

    var rawData: ByteArray? = dataBytes
        private set

    private val typeCode: Int
    private val versionCode: Int
    val modeCode: Int
    val sensorCode: Int
    val powerOn: Boolean
    val fault: Boolean
    val paused: Boolean

    private val standby: Boolean
    val cycleMinutes: Int
    val pressureLimit: Int
    private val tempTarget: Int
    val batteryLevel: Int
    val modeName: String
    val stateName: String
    val level: Int
    val hasAlarm: Boolean
    val hasWarning: Boolean
    private val hasError: Boolean
    private val hasRelay: Boolean
    val hasSensor: Boolean
    val moduleStatus: Int

    init {
        // Make sure the device error set is loaded so lookups have data available.
        val catalog = ErrorCatalog()
        // The catalog is loaded only when it reports no entries, so an already populated catalog
        // is not reloaded before the code lookup below.
        if (catalog.errorCount == 0) {
            catalog.loadErrors()
        }
        typeCode = rawData!![3].toInt()
        versionCode = rawData!![4].toInt()
        // Byte 22 carries the operating mode code, read as unsigned.
        modeCode = ByteUtils.widenByte(rawData!![22])
        sensorCode = rawData!![18].toInt()
        powerOn = OutletStateCodec.hasBit0(rawData!![18])
        fault = OutletStateCodec.hasBit1(rawData!![18])
        paused = OutletStateCodec.hasBit2(rawData!![18])
        standby = OutletStateCodec.hasBit6(rawData!![18])
        // Extract configuration fields that are encoded with reduced resolution.
        cycleMinutes = ByteUtils.widenByte(rawData!![17]) / 4
        // This is a 9-bit value: bit 0 of byte 15 is bit 8, and byte 16 is the low eight bits. For
        // example, 0x01 and 0xF4 give 500, then 50.
        pressureLimit = (((rawData!![15].toInt() and 0x01) shl 8) or ByteUtils.toUnsignedInt(rawData!![16])) / 10
        // Decode 16-bit temperature that is scaled by ten.
        tempTarget = OutletStateCodec.decodeUInt16(rawData!![19], rawData!![20]).toFloat().div(10).roundToInt()
        batteryLevel = ByteUtils.widenByte(rawData!![21]) / 4
        // Translate numeric codes into human-friendly labels using the preloaded catalog.
        modeName = catalog.getMessageForCode(modeCode)
        // Determine operation state based on flags located in byte 18.
        stateName = describeState(rawData!![18])
        level = OutletStateCodec.decodeLengthField(rawData!![5])
        hasAlarm = OutletStateCodec.hasBit5(rawData!![5])
        hasWarning = OutletStateCodec.hasBit6(rawData!![5])
        hasError = OutletStateCodec.hasBit4(rawData!![5])
        hasRelay = OutletStateCodec.hasBit3(rawData!![5])
        hasSensor = OutletStateCodec.hasBit7(rawData!![11])
        moduleStatus = OutletStateCodec.decodeIotMode(rawData!![13])
        AppLogger.verbose("System status: " + rawData!![5])
        AppLogger.verbose("*****IOT MODULE STATUS:***** " + moduleStatus + " **** " + rawData!![13].toInt())
    }

    // The names the screens read these values by: byte 18 bits 0-2 are the three outlets, bytes
    // 19-20 the set temperature, byte 21 the flow level, byte 22 the error/mode code.
    val data get() = rawData
    val temperatureRaw get() = tempTarget
    val temperatureSetPoint get() = tempTarget
    val flowRaw get() = batteryLevel
    val flowLevel get() = batteryLevel
    val flowRate get() = batteryLevel
    val errorCode get() = modeCode
    val thirdOutletOn get() = paused
    val isPaused get() = paused
    @JvmName("moduleStatusOf") fun getModuleStatus() = moduleStatus

    /**
     * Map combinations of operating flags to a readable state label.
     */
    fun describeState(b: Byte): String {
        // When any of the activity flags are active we assume the outlet is running.
        return if (powerOn || fault || paused) {
            "ON"
        } else if (b.toInt() == 0x40) {
            "PAUSE"
        } else if ((b.toInt() and 0xFF) == 0x80) {
            "ERROR"
        } else {
            "OFF"
        }
    }

    companion object
}
