/*
 * Snapshots one sensor frame: each field comes from a single byte through ByteUtils.toUnsignedInt
 * at construction, and the array is not kept. Four fields, fan speed, humidity, duty cycle and
 * pressure, can be replaced afterwards through setters that change only the field.
 */
package app.errors

import app.ble.gcs.ByteUtils

class SensorPacket(dataBytes: ByteArray) {


    /**
     * Type and subtype bytes 3 and 4 are kept private and read as signed through toInt, unlike the
     * other fields.
     */
    private val typeCode: Int = dataBytes[3].toInt()
    private val subtypeCode: Int = dataBytes[4].toInt()
    private val cyclePhase: Int = (ByteUtils.toUnsignedInt(dataBytes[5]))
    val outletTemp = (ByteUtils.toUnsignedInt(dataBytes[6]))
    val inletTemp = (ByteUtils.toUnsignedInt(dataBytes[7]))
    val flowRate = (ByteUtils.toUnsignedInt(dataBytes[8]))
    val voltage = (ByteUtils.toUnsignedInt(dataBytes[9]))

    var dutyCycle = (ByteUtils.toUnsignedInt(dataBytes[10]))
        private set

    /**
     * Offsets are not in declaration order; reading byte 30 means the array needs at least 31
     * bytes or construction throws.
     */
    val ambientTemp = (ByteUtils.toUnsignedInt(dataBytes[21]))
    val rpm = (ByteUtils.toUnsignedInt(dataBytes[24]))
    val targetPressure = (ByteUtils.toUnsignedInt(dataBytes[14]))
    val speedLimit = (ByteUtils.toUnsignedInt(dataBytes[12]))
    var pressure = (ByteUtils.toUnsignedInt(dataBytes[18]))
        private set
    var fanSpeed = (ByteUtils.toUnsignedInt(dataBytes[13]))
        private set

    val lightLevel = (ByteUtils.toUnsignedInt(dataBytes[23]))
    val windSpeed = (ByteUtils.toUnsignedInt(dataBytes[22]))
    val waterLevel = (ByteUtils.toUnsignedInt(dataBytes[25]))
    val oilLevel = (ByteUtils.toUnsignedInt(dataBytes[26]))
    val gasLevel = (ByteUtils.toUnsignedInt(dataBytes[27]))
    val noiseLevel = (ByteUtils.toUnsignedInt(dataBytes[28]))
    val vibration = (ByteUtils.toUnsignedInt(dataBytes[29]))
    val emergencyCode = (ByteUtils.toUnsignedInt(dataBytes[30]))

    var humidity = (ByteUtils.toUnsignedInt(dataBytes[19]))
        private set
    val errorCount = (ByteUtils.toUnsignedInt(dataBytes[16]))
    val current = (ByteUtils.toUnsignedInt(dataBytes[11]))
    val alarmCode = (ByteUtils.toUnsignedInt(dataBytes[15]))
    val timerCount = (ByteUtils.toUnsignedInt(dataBytes[20]))
    val statusFlags = (ByteUtils.toUnsignedInt(dataBytes[17]))


    /**
     * No range check is made; any Int is kept as given.
     */
    fun setFanSpeed(speed: Int) {
        fanSpeed = speed
    }

    fun setHumidity(value: Int) {
        humidity = value
    }

    fun setDutyCycle(duty: Int) {
        dutyCycle = duty
    }

    fun setPressure(value: Int) {
        pressure = value
    }

    companion object
}
