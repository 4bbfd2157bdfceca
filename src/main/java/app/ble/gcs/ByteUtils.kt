/*
 * Stateless byte helpers for the BLE packet code. They cover bit tests and masks, unsigned
 * widening and 16-bit word assembly, array joining, fixed-width and zero-terminated string
 * conversion, a CRC-16 and a one-byte checksum. Two text helpers read the phone's build fields and
 * the clock.
 */
package app.ble.gcs

import android.os.Build
import app.analytics2.DbPreferenceStore
import app.logging.AppLogger
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import java.nio.ByteBuffer
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

object ByteUtils {

    /**
     * Returns a sign-extended Int, so byte 0x80 gives 0xFFFFFF81; toByte narrows it back to 0x81.
     */
    fun setBit0(b: Byte): Int = b.toInt() or 1

    fun clearBit0(b: Byte): Byte = (b.toInt() and 1.inv()).toByte()
    fun isBit0SetAlt(b: Byte): Boolean = (b.toInt() and 1) != 0

    fun setBit1(b: Byte): Int = b.toInt() or 2

    fun clearBit1(b: Byte): Int = b.toInt() and 2.inv()

    fun lowNibble(mByte: Byte): Int = mByte.toInt() and 0x0f

    fun lowFiveBits(b: Byte): Byte = (toUnsignedByte(b) and 0x1f).toByte()

    /**
     * The 0xff mask undoes sign extension, so byte 0xFF gives 255, as toUnsignedByte does.
     * widenByte keeps the sign and gives -1.
     */
    fun toUnsignedInt(b: Byte): Int = b.toInt() and 0xff

    fun toUnsignedByte(b: Byte): Int = b.toInt() and 0xff

    fun widenByte(b: Byte): Int = b.toInt()

    /**
     * Both halves are masked first, so 0x12 and 0xFF give 0x12FF instead of the sign-extended -1.
     */
    fun combineWord(msb: Byte, lsb: Byte): Int {
        return (toUnsignedByte(msb) shl 8) or toUnsignedByte(lsb)
    }

    /**
     * Keeps only the low four bits of ms: 0xAB and 0x01 give 0xB01.
     */
    fun combineNibbleWord(ms: Byte, lsb: Byte): Int {
        return (toUnsignedByte((toUnsignedByte(ms) and 0x0f).toByte()) shl 8) or toUnsignedByte(lsb)
    }

    fun appendByte(one: ByteArray?, two: Byte): ByteArray {
        val b = ByteArray(one!!.size + 1)
        for (i in b.indices) {
            b[i] = if (i < one.size) one[i] else two
        }
        return b
    }

    fun concatBytes(one: ByteArray?, two: ByteArray?): ByteArray {
        val b = ByteArray(one!!.size + two!!.size)
        for (i in b.indices) {
            b[i] = if (i < one.size) one[i] else two[i - one.size]
        }
        return b
    }

    fun concatBytes3(one: ByteArray, two: ByteArray?, three: ByteArray?): ByteArray {
        val b = ByteArray(one.size + two!!.size + three!!.size)
        for (i in b.indices) {
            b[i] = if (i < one.size) one[i] else if (i < one.size + two.size) two[i - one.size] else three[i - (one.size + two.size)]
        }
        return b
    }

    /**
     * The 0xff mask makes any slot of 8 or more return false.
     */
    fun isBitSet(b: Byte, slot: Int): Boolean {
        return (b.toInt() and (1 shl slot) and 0xff) != 0
    }

    /**
     * Indexes 0 to 7 hold bits 0 to 7 of byte1, and indexes 8 and 9 hold bits 0 and 1 of byte2.
     * The other bits of byte2 are ignored.
     */
    fun toBoolArray(byte1: Byte, byte2: Byte): BooleanArray {
        val b = BooleanArray(10)
        for (i in 0..7) b[i] = isBitSet(byte1, i)
        for (i in 0..1) b[i + 8] = isBitSet(byte2, i)
        return b
    }

    fun toBoolArrayAlt(byte1: Byte, byte2: Byte): BooleanArray = toBoolArray(byte1, byte2)

    fun isBit1Set(b: Byte): Boolean = (b.toInt() and 2) != 0

    fun isBit0Set(b: Byte): Boolean = (b.toInt() and 1) != 0

    fun isBit0Clear(b: Byte): Boolean = (b.toInt() and 1) == 0

    fun isBit1Clear(b: Byte): Boolean = (b.toInt() and 2) == 0

    fun isBit2Set(b: Byte): Boolean = (b.toInt() and 4) != 0

    fun isBit3Set(b: Byte): Boolean = (b.toInt() and 8) != 0

    fun isBit3SetAlt(b: Byte): Boolean = (b.toInt() and 8) != 0

    fun isBit4Set(b: Byte): Boolean = (b.toInt() and 0x10) != 0

    fun isBit4Clear(b: Byte): Boolean = (b.toInt() and 0x10) == 0

    fun isBit5Set(b: Byte): Boolean = (b.toInt() and 0x20) != 0

    fun isBit6Set(b: Byte): Boolean = (b.toInt() and 0x40) != 0

    fun isBit2SetAlt(b: Byte): Boolean = (b.toInt() and 4) != 0

    /**
     * The byte is sign-extended first, so bits outside 0x7f are nonzero exactly when bit 7 is set.
     */
    fun isHighBitSet(b: Byte): Boolean = (b.toInt() and 0x7f.inv()) != 0

    /**
     * Keeps the low 8 bits of each char code, pads with zero bytes and drops characters past
     * arraySize: "AB" with size 4 gives 41 42 00 00.
     */
    fun toFixedBytes(str: String?, arraySize: Int): ByteArray {
        val b = ByteArray(arraySize)
        for (i in b.indices) {
            val c = if (str!!.length > i) str[i] else '\u0000'
            b[i] = c.code.toByte()
        }
        return b
    }

    fun bytesToString(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (value in bytes) {
            val nextValue = toUnsignedByte(value)
            if (nextValue == 0) {
                break
            } else {
                sb.append(nextValue.toChar())
            }
        }
        return sb.toString()
    }

    fun bytesToTrimmedString(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (value in bytes) {
            val nextValue = toUnsignedByte(value)
            if (nextValue == 0) {
                break
            } else {
                sb.append(nextValue.toChar())
            }
        }

        var result = sb.toString();
        // A value holding exactly 18 '0' characters is treated as empty
        if (result.split("0").size - 1 == 18)
            result = ""
        else
            result = sb.toString()

        return result;
    }

    fun intToBytes(value: Int): ByteArray {
        val buffer = ByteBuffer.allocate(4)
        buffer.putInt(value)
        return buffer.array()
    }

    /**
     * Keeps the low two bytes of the big-endian Int, high byte first: a CRC of 0x29B1 gives 29 B1.
     */
    fun crc16Bytes(bytes: ByteArray?): ByteArray {
        val intArray = ByteBuffer.allocate(4).putInt(crc16(bytes)).array()
        val both = ByteArray(2)
        System.arraycopy(intArray, 2, both, 0, 2)
        return both
    }

    /**
     * Polynomial 0x1021, start value 0xFFFF, most significant bit first, no final XOR. The check
     * input "123456789" gives 0x29B1. Only bit 15 feeds back, and the final mask drops the higher
     * bits that build up from shifting.
     */
    fun crc16(inputBytes: ByteArray?): Int {
        val length = inputBytes!!.size
        var crc = 0xFFFF
        var index = 0
        while (index < length) {
            val mByte = inputBytes[index]
            for (i in 0..7) {
                val bit = (mByte.toInt() shr (7 - i) and 1) == 1
                val c15 = (crc shr 15 and 1) == 1
                crc = crc shl 1
                if (c15 xor bit) {
                    crc = crc xor 0x1021
                }
            }
            index++
        }
        crc = crc and 0xffff
        return crc
    }

    /**
     * Returns the negated byte sum modulo 256, so the bytes plus the checksum add to 0 mod 256.
     * For example, 01 02 gives FD.
     */
    fun checksum(bytes: ByteArray?): Byte {
        var sum = 0
        for (byte in bytes!!) sum += byte
        var checksum = (sum.inv() and 0x000000FF) + 1
        checksum = checksum and 0x000000FF
        var hexStringChecksum = String.format("%02x", checksum)
        hexStringChecksum = hexStringChecksum.uppercase(Locale.getDefault())
        AppLogger.verbose("Checksum value: $checksum = $hexStringChecksum")
        return checksum.toByte()
    }

    /**
     * Parts are comma-separated decimals and are trimmed, then narrowed: "1, 255" gives 01 FF. An
     * empty or non-numeric part throws NumberFormatException.
     */
    fun parseResponseBytes(response: String?): ByteArray {
        val parts = response!!.split(",".toRegex()).toTypedArray()
        val upload = ByteArray(parts.size)
        for (i in parts.indices) {
            upload[i] = parts[i].trim { it <= ' ' }.toInt().toByte()
        }
        return upload
    }

    /**
     * The contains test is case-sensitive. A combined name over 20 characters shortens the
     * manufacturer to three letters.
     */
    fun deviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.contains(manufacturer)) {
            model.uppercase(Locale.getDefault())
        } else {
            var mobileModel = "${manufacturer.uppercase(Locale.getDefault())} $model"
            if (mobileModel.length > 20) {
                mobileModel = "${manufacturer.substring(0, 3).uppercase(Locale.getDefault())} $model"
            }
            mobileModel
        }
    }

    /**
     * Returns a four-digit prefix plus local time as yyMMddHHmmss, 16 characters in total. The
     * prefix is checked against both the product's valveTypeId and the stored VALVE_TYPE, which
     * defaults to 0.
     */
    fun buildTimestampToken(productModel: ValveDevice): String {
        val dateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyMMddHHmmss")
        val time = LocalDateTime.now()
        val valveType = DbPreferenceStore.getInt(ApplicationController.appContext, "VALVE_TYPE", 0)

        val prefix: String
        val timeStr: String
        // Valve type 60 takes the "9001" prefix, all others "9000"
        if (productModel.typeValue?.valveTypeId == 60 || valveType == 60) {
            prefix = "9001"
            timeStr = dateFormat.format(time)
        } else {
            prefix = "9000"
            timeStr = dateFormat.format(time)
        }
        return prefix + timeStr
    }
}
