/*
 * Bit-level helpers for valve packets: big-endian decoding of unsigned 16- and 32-bit fields, a
 * 3-bit length code, a two-bit mode, single-bit tests and updates, and computeOutletState.
 * computeOutletState turns a reported outlet byte into a new byte for one outlet. setBit0, setBit1
 * and setBit2 clear their bit when value is true; when it is false, they clear bit 6 and set the
 * bit. computeOutletState passes the bit's current state as value, so the bit is toggled.
 */
package app.ble.gcs

import app.logging.AppLogger
import java.nio.ByteBuffer

object OutletStateCodec {
    private val HEX_CHARS = "0123456789ABCDEF".toCharArray()

    // ---- unsigned helpers ----
    private fun unsignedInt(b: Byte): Int = (b.toInt() and 0xFF)

    private fun unsignedLong(b: Byte): Long = (b.toLong() and 0xFFL)

    // ---- uint16 ----
    fun decodeUInt16(msb: Byte, lsb: Byte): Int =
        (unsignedInt(msb) shl 8) or unsignedInt(lsb)

    // ---- uint32 ----
    fun decodeUInt32(msb: Byte, mb1: Byte, mb2: Byte, lsb: Byte): Long {
        AppLogger.verbose("Error History: msb ${msb.toInt()}")
        AppLogger.verbose("Error History: mb1 ${mb1.toInt()}")
        AppLogger.verbose("Error History: mb2 ${mb2.toInt()}")
        AppLogger.verbose("Error History: lsb ${lsb.toInt()}")
        // The result is widened to Long so a value with the top bit set stays positive. Example:
        // FF 00 00 01 gives 4278190081.
        return (unsignedLong(msb) shl 24) or
                (unsignedLong(mb1) shl 16) or
                (unsignedLong(mb2) shl 8) or
                (unsignedLong(lsb))
    }

    // ---- length code decode ----
    fun decodeLengthField(lengthLS: Byte): Int {
        // Only the low three bits count. Codes 0, 1, 3 and 4 map to themselves, and 2, 5, 6 and 7
        // all give 2.
        return when (ByteUtils.toUnsignedInt(lengthLS) and 0x07) {
            0x00 -> 0
            0x01 -> 1
            0x03 -> 3
            0x04 -> 4
            else -> 2
        }
    }

    // ---- iot mode decode (BIT_4/BIT_5 policy) ----
    fun decodeIotMode(gattByte: Byte): Int {
        // Combines BIT_4 and BIT_5 into a value 0..3
        val unsigned = (gattByte.toInt() and 0b00000000.inv()).toByte()
        // The mask above is 0b00000000.inv(), which is -1, so unsigned equals gattByte.
        AppLogger.verbose("*****IOT MODULE  Unsigned:***** $unsigned")
        val bit4 = (unsigned.toInt() and (1 shl 4)).toByte()  // BIT_4
        AppLogger.verbose("*****IOT MODULE  BIT_4:***** ${bit4.toInt()}")
        val bit5 = (unsigned.toInt() and (1 shl 5)).toByte()  // BIT_5
        AppLogger.verbose("*****IOT MODULE  BIT_5:***** ${bit5.toInt()}")

        // bit4 is 0 or 16 and bit5 is 0 or 32, so else is reached only when both are set. Example:
        // 0x10 gives 1, 0x20 gives 2, 0x30 gives 3.
        return when (bit4 to bit5) {
            (0.toByte() to 0.toByte()) -> 0
            (16.toByte() to 0.toByte()) -> 1
            (0.toByte() to 32.toByte()) -> 2
            else -> 3
        }
    }
  fun hasBit0(b:Byte) = (b.toInt() and 0x01) != 0
  fun hasBit1(b:Byte) = (b.toInt() and 0x02) != 0
  fun hasBit2(b:Byte) = (b.toInt() and 0x04) != 0
  fun hasBit3(b:Byte) = (b.toInt() and 0x08) != 0
  fun hasBit4(b:Byte) = (b.toInt() and 0x10) != 0
  fun hasBit5(b:Byte) = (b.toInt() and 0x20) != 0
    /**
     * This is the same test as hasBit6.
     */
    fun isBit6Set(b:Byte) = (b.toInt() and 0x40) != 0
    fun hasBit7(b:Byte) = (b.toInt() and 0x80) != 0
    fun hasBit6(b:Byte) = (b.toInt() and 0x40) != 0

    /**
     * Example: 0x41 with false gives 0x01, because bit 6 is cleared and bit 0 is set. 0x03 with
     * true gives 0x02.
     */
    fun setBit0(b:Byte, value: Boolean) =
        if (value) (b.toInt() and 0x01.inv()).toByte() else (setBit6(
            b,
            true
        ).toInt() or 0x01).toByte()

    /**
     * Unlike the other setters, false here sets bit 6 and changes no other bit.
     */
    fun setBit6(b:Byte, value: Boolean) =
        if (value) (b.toInt() and 0x40.inv()).toByte() else (b.toInt() or 0x40).toByte()

    /**
     * This follows the same inverted rule as setBit0, for the 0x04 bit.
     */
    fun setBit2(b: Byte, value: Boolean): Byte {
        AppLogger.verbose("---------- before any changes: $b")
        return if (value) {
            val newB = (b.toInt() and 0x04.inv()).toByte()
            AppLogger.verbose("---------- after off : $newB")
            newB
        }
        else {
            AppLogger.verbose("---------- after pause changes : " + setBit6(b,true))

            val newB = (setBit6(
                b,
                true
            ).toInt() or 0x04).toByte()
            AppLogger.verbose("---------- after On changes : $newB")

            newB
        }
    }

    fun setBit1(b:Byte, value: Boolean) =
        if (value) (b.toInt() and 0x02.inv()).toByte() else (setBit6(
            b,
            true
        ).toInt() or 0x02).toByte()

    /**
     * For uiTypeID 76, outlet 0 returns 1 when the state is 0x00 or 0x02, and outlet 1 returns 2
     * when it is 0x00 or 0x01; any other state returns 0. Otherwise the outlet's bit is toggled,
     * and bit 6 is set when that bit was the only one of bits 0 to 2 set. Any other outletNo
     * returns 0.
     */
    fun computeOutletState(outletState: Int, outletNo: Int, uiTypeID: Int): Int {

        var returnValue:Byte = 0


        when(outletNo) {
            0 -> {
                if (uiTypeID == 76) {
                    if(outletState == 0x00 || outletState == 0x02){
                        returnValue =  1.toByte()
                    }

                } else {
                    // Example: state 0x01 becomes 0x00, then 0x40 = 64 because bit 0 was alone.
                    // State 0x02 becomes 0x03, and 0x03 becomes 0x02.
                    val outlet0State = outletState.toByte()
                    returnValue = setBit0(
                        outlet0State,
                        hasBit0(outlet0State)
                    )

                    if (hasBit0(outlet0State) && !hasBit1(outlet0State) && !hasBit2(outlet0State)) {
                        returnValue = setBit6(
                            returnValue,
                            false
                        )
                    }
                }

                AppLogger.verbose("----------------- 1: $returnValue ," +outletState)

            }
            1 -> {
                    if (uiTypeID == 76) {
                    if(outletState == 0x00 || outletState == 0x01){
                        returnValue = 2
                    }
                } else {
                    val outlet1State = outletState.toByte()

                    returnValue = setBit1(
                        outlet1State,
                        hasBit1(outlet1State)
                    )

                    if (hasBit1(outlet1State) && !hasBit0(outlet1State) && !hasBit2(outlet1State)) {
                        returnValue = setBit6(
                            returnValue,
                            false
                        )
                    }

                }
                AppLogger.verbose("----------------- 2: $returnValue")

            }
            2 -> {
                val outlet2State = outletState.toByte()
                returnValue = setBit2(outlet2State,hasBit2(outlet2State))

                if (hasBit2(outlet2State) && !hasBit0(outlet2State) && !hasBit1(outlet2State)) {
                    returnValue = setBit6(
                        returnValue,
                        false
                    )
                }
                AppLogger.verbose("----------------- 3: $returnValue")

            }
        }

        // The byte is sign-extended, so a result with bit 7 set is negative. Example: state 0x80
        // on outlet 0 becomes 0x81 and returns -127.
        return returnValue.toInt()
    }

    /**
     * ByteBuffer is big-endian by default, so 258 becomes 00 00 01 02.
     */
    fun intToBytes(value: Int): ByteArray{
        return ByteBuffer.allocate(4).putInt(value).array()
    }

}
