/*
 * Decodes a counter frame at construction: channel is the low nibble of byte 5, counterValue a
 * 32-bit value from bytes 6-9 widened to Long, and quality is byte 10.
 */
package app.errors

import app.ble.gcs.ByteUtils
import app.ble.gcs.OutletStateCodec

class CounterPacket(dataBytes: ByteArray) {

    val channel: Int
    val counterValue: Long
    val quality: Int
    private val rawData = dataBytes
    private val typeCode: Int
    private val subtypeCode: Int
    private val flags: Int


    init {
        typeCode = rawData[3].toInt()
        subtypeCode = rawData[4].toInt()
        channel = ByteUtils.lowNibble(rawData[5])
        counterValue = OutletStateCodec.decodeUInt32(rawData[6], rawData[7], rawData[8], rawData[9]).toLong()
        quality = rawData[10].toInt()
        flags = rawData[11].toInt()

    }

    companion object
}
