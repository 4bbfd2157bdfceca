package app.ble.gcs

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Looper
import app.ble.BleCallbacks
import app.ble.BlePacket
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

    private fun poll(replies: MutableList<StatusPacket>) = BleCommands.buildReadValveData(product, gatt,
        object : BleCallbacks.PacketCallback {
            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.isError && !packet.isTimeout) replies.add(StatusPacket(packet.data))
            }
        }, "Read unit prime data", product.slotNumber, product.keyCode)

    private val ack = object : BleCallbacks.PacketCallback {}

    @Test
    fun startAndStopGoOutAsBuiltAndTheNextPollsReportTheOutlet() {
        val replies = mutableListOf<StatusPacket>()
        // Outlet 1 of a dual shower (type 0x4A) from all outlets off: 40.0 degrees, flow 32.
        val start = OutletStateCodec.computeOutletState(0, 0, product.typeValue!!.uiTypeId)
        GcsCommands.queueWriteTemperatureFlow(product, queue, ack, 0, 400, 32, start)
        assertArrayEquals(bytes(0xAA, 0x55, 0x00, 0xAB, 0x04, 0x01, 0x90, 0x20, 0x01, 0xA0), written())
        idle()
        queue.enqueue(poll(replies))
        // The poll's request bytes are lost in GcsCommands: only the checksum goes out.
        assertArrayEquals(bytes(0x00), written())
        idle()
        val running = replies.single()
        assertTrue(running.powerOn)
        assertFalse(running.fault)
        assertEquals(40, running.temperatureRaw)
        assertEquals(8, running.flowRaw)
        assertEquals(1, running.errorCode)
        assertEquals("ON", running.stateName)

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
        assertEquals(1, replies.size)
    }

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
}
