/*
 * Decodes an energy frame at construction, rounding tenths to whole units and turning quarter-step
 * bytes into percentages.
 */
package app.errors

import app.ble.gcs.ByteUtils
import app.ble.gcs.OutletStateCodec
import kotlin.math.roundToInt

class EnergyPacket(dataBytes: ByteArray?) {

    private val rawData: ByteArray?
    private val kind: Int
    private val subkind: Int
    val inputVoltage: Int
    private val batteryPercent: Int
    private val loadPercent: Int
    private val chargePercent: Int
    val totalEnergy: Int
    val dailyEnergy: Int


    init {
        rawData = dataBytes


        // The parameter is nullable, but a null array throws here.
        kind = (rawData!![3].toInt())
        subkind = (rawData[4].toInt())
        val flexField = (rawData[5].toInt())
        inputVoltage = ((OutletStateCodec.decodeUInt16(rawData[8], rawData[9])).toFloat().div(10).roundToInt())
        // The byte is quartered and expressed against 63.75 as full scale, truncated.
        batteryPercent = ((ByteUtils.widenByte(rawData[12]).div(4))*100).div(63.75).toInt()
        // Rounded tenths become a share of 1024 by integer division: raw 10240 gives 1024, then
        // 100.
        loadPercent = ((OutletStateCodec.decodeUInt16(rawData[16], rawData[17]).toFloat().div(10).roundToInt()*100).div(1024))
        chargePercent = ((ByteUtils.widenByte(rawData[18]).div(4))*100).div(63.75).toInt()
        totalEnergy = (OutletStateCodec.decodeUInt16(rawData[23], rawData[24]).toFloat().roundToInt())
        dailyEnergy = OutletStateCodec.decodeUInt16(rawData[27], rawData[28]).toFloat().roundToInt()
    }

    companion object
}
