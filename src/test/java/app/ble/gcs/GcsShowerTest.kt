/*
 * Drives a GCS Shower through BleShower, the app's BleIoQueue and the BleCommands and GcsCommands
 * builders, checking both the exact bytes each command writes and what the shower does with them.
 * The @Before method connects a fresh product, queue and gatt for each test. written() reads the
 * last bytes the gatt shadow sent, and request() builds the frame a command is expected to
 * produce. Replies are gathered through callbacks that drop errors and timeouts, after the main
 * looper is idled or moved on with idleFor.
 */
package app.ble.gcs

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Looper
import android.os.SystemClock
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.errors.ConfigPacket
import app.errors.CounterPacket
import app.errors.DeviceInfo
import app.errors.SettingsPacket
import app.errors.StatusPacket
import app.product.ValveDevice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt
import standin.ble.BleShower
import standin.ble.Shower
import java.time.Duration

/**
 * A GCS shower (the stand-in behind Robolectric's Bluetooth shadows) driven through the app's queue and
 * command builders: the start command and the status poll go out as GcsCommands builds them, and the
 * poll's reply is parsed into the StatusPacket values the screens read.
 */
@RunWith(RobolectricTestRunner::class)
class GcsShowerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val shower = Shower(Shower.GCS, 2, "12345")
    private lateinit var product: ValveDevice
    private lateinit var queue: BleIoQueue
    /**
     * Kept as a field so that written() can reach the shadow holding the last bytes sent.
     */
    private lateinit var gatt: BluetoothGatt

    @Before
    fun connect() {
        val ble = BleShower.install(context, shower, "00:11:22:33:44:55", "ABCDE004A#12345")
        product = ValveDevice.create(ble.device, ble.name, BleCommands.uuid267f0001.toString(), "tenant")
        queue = BleIoQueue(object : BleIoQueue.Callback {
            override fun onConnectionStateChanged(queue: BleIoQueue, gatt: BluetoothGatt?, status: Int, newState: Int, device: ValveDevice?) {}
            override fun onServicesDiscovered2(queue: BleIoQueue, gatt: BluetoothGatt?, status: Int, device: ValveDevice?) {
                queue.enqueue(BleCommands.buildNotifyStart(device, gatt, "Enabling notify"))
            }
            override fun onOperationFailed(queue: BleIoQueue, gatt: BluetoothGatt?, operation: BleCallbacks?, device: ValveDevice?) {}
            override fun onDescriptorWritten(queue: BleIoQueue, gatt: BluetoothGatt?, status: Int, device: ValveDevice?) {}
        })
        queue.device = product
        gatt = ble.device.connectGatt(context, false, queue, BluetoothDevice.TRANSPORT_LE)
        queue.gatt = gatt
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun written(): ByteArray = Shadow.extract<ShadowBluetoothGatt>(gatt).latestWrittenBytes

    /**
     * Builds a new read each time it is called; only replies that are neither errors nor timeouts
     * become StatusPacket entries.
     */
    private fun poll(replies: MutableList<StatusPacket>) = BleCommands.buildReadValveData(product, gatt,
        object : BleCallbacks.PacketCallback {
            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.isError && !packet.isTimeout) replies.add(StatusPacket(packet.data))
            }
        }, "Read unit prime data", product.slotNumber, product.keyCode)

    /**
     * Leaves every callback method at its default, for commands whose replies are not checked.
     */
    private val ack = object : BleCallbacks.PacketCallback {}

    @Test
    fun startAndStopGoOutAsBuiltAndTheNextPollsReportTheOutlet() {
        val replies = mutableListOf<StatusPacket>()
        // Outlet 1 of a dual shower (type 0x4A) from all outlets off: 40.0 degrees, flow 32.
        val start = OutletStateCodec.computeOutletState(0, 0, product.typeValue!!.uiTypeId)
        GcsCommands.queueWriteTemperatureFlow(product, queue, ack, 0, 400, 32, start)
        // Temperature 400 goes out as 01 90, flow 32 as 0x20 and the outlet byte as 0x01; the
        // checksum 0xA0 brings the sum of all ten bytes to 0x300.
        assertArrayEquals(bytes(0xAA, 0x55, 0x00, 0xAB, 0x04, 0x01, 0x90, 0x20, 0x01, 0xA0), written())
        idle()
        queue.enqueue(poll(replies))
        // The poll is already written at enqueue, before the looper runs, as request 0x2B with
        // data 1.
        assertArrayEquals(request(0x2B, 1), written())
        idle()
        val running = replies.single()
        assertTrue(running.powerOn)
        assertFalse(running.fault)
        assertEquals(40, running.temperatureRaw)
        // Flow 32 was sent in quarters, so the shower reports 8.
        assertEquals(8, running.flowRaw)
        assertEquals(1, running.errorCode)
        assertEquals("ON", running.stateName)

        // Passing the reported outlet byte back with index 0 stops the only running outlet, which
        // gives the pause byte.
        val stop = OutletStateCodec.computeOutletState(running.sensorCode, 0, product.typeValue!!.uiTypeId)
        GcsCommands.queueWriteTemperatureFlow(product, queue, ack, 0, 400, 32, stop)
        idle()
        queue.enqueue(poll(replies))
        idle()
        assertFalse(replies.last().powerOn)
        assertEquals("PAUSE", replies.last().stateName)
    }

    @Test
    fun aSecondStatusPollWaitingInTheQueueIsDropped() {
        val replies = mutableListOf<StatusPacket>()
        // The start command is unanswered until the main looper runs, so both polls wait behind it.
        GcsCommands.queueWriteTemperatureFlow(product, queue, ack, 0, 400, 32, 1)
        queue.enqueue(poll(replies))
        queue.enqueue(poll(replies))
        idle()
        // The second poll waiting behind the first was dropped, so only one reply arrived.
        assertEquals(1, replies.size)
    }

    @Test
    fun aPresetIsStoredReadBackAndRunsForItsDuration() {
        // Outlet 1 (bit 2) at 41.0 degrees, flow 9 (36 quarters), 2 seconds: the bytes PresetFormViewModel writes.
        val settings = ByteArray(28).also { it[1] = 2; it[4] = (0x04 or (410 shr 8)).toByte(); it[5] = (410 and 0xFF).toByte(); it[6] = 36 }
        BleCommands.writePreset(product, queue, ack, 3, "Morning", settings, 61)
        idle()
        val replies = mutableListOf<ByteArray>()
        GcsCommands.queueReadGcsPreset(product, queue, 3, collect(replies))
        // idleFor moves the looper clock 400 ms and runs whatever falls due in that time, not only
        // what is due now.
        idleFor(400)
        assertArrayEquals(request(0x5D, 3), written())
        val preset = DeviceInfo(replies.single())
        // Each DeviceInfo field reads back what was written: classCode the preset number 3,
        // firmwareVersion the 2 seconds, capacity 41 from 410 tenths, powerLevel 9 from 36
        // quarters.
        assertEquals(3, preset.classCode)
        assertEquals("Morning", preset.deviceName.trim { it <= ' ' })
        assertEquals(2, preset.firmwareVersion)
        assertEquals(41, preset.capacity)
        assertEquals(9, preset.powerLevel)
        assertTrue(preset.running)
        GcsCommands.queueReadGcsPreset(product, queue, 4, collect(replies))
        idleFor(400)
        // Preset 4 was never stored and reads back as zeros.
        assertEquals(0, DeviceInfo(replies.last()).firmwareVersion)
        assertEquals(0, DeviceInfo(replies.last()).serialNumber)

        GcsCommands.queueActivateMemory(product, queue, collect(replies), 3)
        idle()
        assertArrayEquals(request(0xB1, 3), written())
        // Byte 5 of the reply reads 1 after preset 3 was activated.
        assertEquals(1, replies.last()[5].toInt())
        assertTrue(shower.isRunning(0))
        assertEquals(410, shower.temperatureTenths)
        // Two seconds, the preset's duration, pass before the outlet is checked again.
        SystemClock.sleep(2000)
        assertFalse(shower.isRunning(0))
    }

    @Test
    fun aPresetNameOfMoreThan32BytesIsCutTo32AndItsSettingsKeepTheirPlace() {
        BleCommands.writePreset(product, queue, ack, 2, "Long morning shower before the school run", ByteArray(28).also { it[1] = 2 }, 61)
        idle()
        val preset = shower.presets.getValue(2)
        // The 41-character name keeps its first 32 bytes, at offsets 1 to 32.
        assertEquals("Long morning shower before the s", String(preset, 1, 32, Charsets.ISO_8859_1))
        // settings[1] lands at offset 34, so the settings follow the name from offset 33.
        assertEquals(2, preset[34].toInt())
    }

    @Test
    fun settingsAndTheErrorLogTravelWithTheirValues() {
        val replies = mutableListOf<ByteArray>()
        GcsCommands.queueWriteWarmUpSetting(product, queue, collect(replies), 3)
        idleFor(400)
        // Warm-up value 3 goes out as request 0xBC with data 3 and reads back as 3.
        assertArrayEquals(request(0xBC, 3), written())
        GcsCommands.queueReadWarmUpSetting(product, queue, collect(replies))
        idleFor(400)
        assertEquals(3, SettingsPacket(replies.last()).settingValue)

        BleCommands.writeName(product, queue, collect(replies), "Loft", 0, 0)
        idle()
        assertEquals("Loft", shower.name)

        GcsCommands.queueReadOutletConfig(product, queue, collect(replies), 1)
        idleFor(400)
        assertArrayEquals(request(0x1B, 1), written())
        val outlet = ConfigPacket(replies.last())
        assertEquals(1, outlet.configType)
        assertEquals(45, outlet.upperLimit)

        // One log entry, 16 with counter 1000, so index 0 reads it and index 1 is past its end.
        shower.errorLog.add(intArrayOf(16, 1000))
        GcsCommands.queueReadErrorLogEntry(product, 0, queue, collect(replies))
        idleFor(400)
        assertArrayEquals(request(0x5A, 0), written())
        val entry = CounterPacket(replies.last())
        assertEquals(16, entry.quality)
        assertEquals(1000L, entry.counterValue)
        GcsCommands.queueReadErrorLogEntry(product, 1, queue, collect(replies))
        idleFor(400)
        // Reading past the last entry gives quality 1.
        assertEquals(1, CounterPacket(replies.last()).quality)
    }

    @Test
    fun anErrorActionClearsTheErrorAndOnlyAFactoryResetClearsThePresets() {
        BleCommands.writePreset(product, queue, ack, 1, "Evening", ByteArray(28).also { it[1] = 60 }, 61)
        idle()
        shower.errorCode = 16
        // Action 1 clears error 16 back to 1 but leaves preset 1 stored.
        BleCommands.queueErrorAction(product, queue, ack, 1, product.slotNumber, product.keyCode)
        idle()
        assertArrayEquals(request(0xF4, 1), written())
        assertEquals(1, shower.errorCode)
        assertEquals(setOf(1), shower.presets.keys)
        // Action 2 is the one that empties the presets.
        BleCommands.queueErrorAction(product, queue, ack, 2, product.slotNumber, product.keyCode)
        idle()
        assertTrue(shower.presets.isEmpty())
    }

    @Test
    fun theWiFiNetworkNameFrameCountsTheBytesItCarries() {
        GcsCommands.queueWriteValveNameExt(product, queue, ack, "HomeNet")
        idle()
        // AA 55 00 C2 LEN, then 0x00 and the 32-byte name, then the checksum.
        assertEquals(written().size - 6, written()[4].toInt())
        assertEquals("HomeNet", shower.ssid)
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Unlike the poll, keeps the raw bytes; error and timeout replies are dropped.
     */
    private fun collect(replies: MutableList<ByteArray>) = object : BleCallbacks.PacketCallback {
        override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
            if (!packet.isError && !packet.isTimeout) replies.add(packet.data!!)
        }
    }

    /** A GCS request as the sibling builders lay it out: AA 55 00 CMD LEN data, then the checksum. */
    private fun request(command: Int, vararg data: Int): ByteArray {
        val frame = bytes(0xAA, 0x55, 0x00, command, data.size, *data)
        // For request(0x2B, 1), the bytes before the checksum sum to 0x12C, so the checksum is
        // 0xD4 and the total 0x200.
        return frame + ByteUtils.checksum(frame)
    }

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
}
