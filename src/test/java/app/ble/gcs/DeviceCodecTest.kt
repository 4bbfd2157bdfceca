/*
 * Checks the byte rules with no shower connected: the checksum and CRC, how BlePacket judges a
 * reply by header, checksum and length against the expected length, how BleRecord and
 * OutletConfigSaturn read and write fields, the outlet byte OutletStateCodec computes, and what
 * ValveDevice takes from an advertised name.
 */
package app.ble.gcs

import app.ble.BlePacket
import app.ble.record.BleRecord
import app.config.OutletConfigSaturn
import app.product.ValveDevice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The frame rules, reply parsers and outlet byte rules the Bluetooth jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class DeviceCodecTest {

    /**
     * Takes ints so that values above 0x7F can be written plainly; 0xFD becomes the byte -3.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    private val gcs = ValveDevice("ABCDE004A#12345", "00:11:22:33:44:55", 0, 0, BleCommands.uuid267f0001.toString(), "t")
    private val familyOne = ValveDevice("ABCDEN86Sc:SN=4711", "00:11:22:33:44:66", 0, 0, BleCommands.uuidBccb0001.toString(), "t")

    @Test
    fun checksumCrcAndReplyCompleteness() {
        // The checksum is the byte that brings the sum to a multiple of 0x100: 1 + 2 = 3 gives
        // 0xFD, and 0x80 + 0x80 = 0x100 gives 0x00.
        assertEquals(0xFD.toByte(), ByteUtils.checksum(bytes(0x01, 0x02)))
        assertEquals(0x00.toByte(), ByteUtils.checksum(bytes(0x80, 0x80)))
        // CRC-16 with polynomial 0x1021 and start 0xFFFF: the standard check value of "123456789".
        assertArrayEquals(bytes(0x29, 0xB1), ByteUtils.crc16Bytes("123456789".toByteArray()))
        // Empty input leaves the start value 0xFFFF.
        assertArrayEquals(bytes(0xFF, 0xFF), ByteUtils.crc16Bytes(ByteArray(0)))

        // The checksum covers the header too: AA + 55 + four 01s is 0x103, so the last byte must
        // be 0xFD.
        val ack = bytes(0xAA, 0x55, 0x01, 0x01, 0x01, 0x01, 0xFD)
        assertFalse(BlePacket(ack, gcs, 1).isError)
        assertFalse(BlePacket(ack, gcs, 1).isPartial)
        assertTrue(BlePacket(bytes(0xAA, 0x55, 0x01, 0x01, 0x01, 0x01, 0xFC), gcs, 1).isError)
        // Here 0xFC is the right checksum for a 0x56 second byte, so the error comes from the
        // header alone.
        assertTrue(BlePacket(bytes(0xAA, 0x56, 0x01, 0x01, 0x01, 0x01, 0xFC), gcs, 1).isError)
        // The first five bytes of a reply expected to be 18 long open with the header but stop
        // short.
        val firstPart = BlePacket(ack.copyOf(5), gcs, 18)
        assertTrue(firstPart.isTimeout)
        assertTrue(firstPart.isStart)
        assertTrue(BlePacket(bytes(0x01, 0x02), gcs, 18).isEnd)
        // Family 1: the reply completes at the expected length; a whole prime data record with bit 7 of its flags
        // set carries the shower's error and is no failed reply; one too short for the status byte is.
        assertFalse(BlePacket(ByteArray(14).also { it[3] = 0x85.toByte() }, familyOne, 13).isError)
        assertTrue(BlePacket(ByteArray(3), familyOne, 13).isError)
        assertTrue(BlePacket(ByteArray(4), familyOne, 13).isPartial)
    }

    @Test
    fun repliesParseIntoTheValuesTheScreensRead() {
        val running = BleRecord(bytes(0x01, 0x07, 0x09, 0x01, 0x01, 0x7C, 0x00, 0x00, 100, 0, 0x02, 0x58, 0, 0))
        assertTrue(running.isRunning)
        // Bytes 4 and 5, 0x017C, are 380 tenths, read back as 38; bytes 10 and 11, 0x0258, give
        // the 600 seconds.
        assertEquals(38, running.temperature)
        assertEquals(100, running.outletOnePercent)
        assertTrue(running.isOutletOneOn)
        assertFalse(running.isOutletTwoOn)
        assertEquals(600, running.duration)
        assertEquals(600, running.outletOneRemaining)
        assertEquals(0, running.outletTwoRemaining)
        assertEquals(1, running.code)
        val refused = BleRecord(bytes(0x01, 0x07, 0x01, 0x85))
        assertTrue(refused.isError)
        assertEquals(5, refused.code)

        val config = OutletConfigSaturn(bytes(1, 0x0F, 11, 4, 1, 1, 100, 60, 0x01, 0xC2, 0x01, 0x2C, 0x01, 0x7C))
        assertEquals(600, config.duration)
        assertEquals(10, config.getMinutes())
        assertEquals(45, config.limit)
        config.setDuration(5, 30)
        config.limit = 42
        // 5 minutes and 30 seconds are stored as 330 seconds.
        assertEquals(330, config.duration)
        assertEquals(0x01.toByte(), config.byteAt(8))
        // The limit is stored in tenths: 45 was 0x01C2 (450), and 42 is written as 0x01A4 (420).
        assertEquals(0xA4.toByte(), config.byteAt(9))
    }

    @Test
    fun outletByteForStartingAndStoppingAnOutlet() {
        assertEquals(0x01, OutletStateCodec.computeOutletState(0x00, 0, 74))
        assertEquals(0x02, OutletStateCodec.computeOutletState(0x00, 1, 74))
        // Stopping the only running outlet pauses; stopping one of two leaves the other running.
        assertEquals(0x40, OutletStateCodec.computeOutletState(0x01, 0, 74))
        assertEquals(0x02, OutletStateCodec.computeOutletState(0x03, 0, 74))
        // UI type 76 selects one outlet at a time.
        assertEquals(2, OutletStateCodec.computeOutletState(0x01, 1, 76))
        // Selecting outlet 1 again while it is already the selected one gives 0.
        assertEquals(0, OutletStateCodec.computeOutletState(0x02, 1, 76))
    }

    @Test
    fun productTypeOutletCountAndBitTestsMended() {
        assertEquals(42, familyOne.typeValue!!.productType)
        assertEquals(42, familyOne.typeValue!!.uiTypeId)
        assertEquals(2, familyOne.outletNumber)
        assertEquals("4711", familyOne.serialNumber)
        // 74 is 0x4A; the serial is what follows the '#' in the name, just as for family 1 it
        // follows 'SN='.
        assertEquals(74, gcs.typeValue!!.productType)
        assertEquals("12345", gcs.serialNumber)
        assertTrue(ByteUtils.isBit4Clear(0x00))
        assertFalse(ByteUtils.isBit4Clear(0x10))
    }
}
