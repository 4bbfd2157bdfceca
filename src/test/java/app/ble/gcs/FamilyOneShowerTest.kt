/*
 * Runs the app's Bluetooth queue against a family 1 Shower installed through BleShower into
 * Robolectric's Bluetooth. Each test connects, waits for notifications to be enabled, then queues
 * commands and reads the replies collected in order. The main looper shadow is idled after each
 * enqueue, because the connection, the writes and the notifications only progress when its queued
 * tasks run. The third test uses ShowerLink instead and waits on PrimeDataPoller.
 */
package app.ble.gcs

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Looper
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.record.BleRecord
import app.product.ValveDevice
import app.viewmodel2.ShowerLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ble.BleShower
import standin.ble.Shower

/**
 * A family 1 shower (the stand-in) through the app's queue and BleIoQueueFactory: the phone's key is
 * written in 20-byte chunks and accepted with a slot; commands signed with that key start an outlet,
 * and the prime data read back parses into the BleRecord the screens read. Reads under the fixed key
 * (slot 0, no key) and the shower's error through the poller.
 */
@RunWith(RobolectricTestRunner::class)
class FamilyOneShowerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val shower = Shower(Shower.FAMILY_ONE, 2, "4711")
    private val main = shadowOf(Looper.getMainLooper())
    /**
     * Every packet is kept in arrival order, error and timeout replies included; the tests read
     * the last one or the last two.
     */
    private val replies = mutableListOf<ByteArray>()
    private val collect = object : BleCallbacks.PacketCallback {
        override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
            replies.add(packet.data!!)
        }
    }

    /**
     * The queue is also the GATT callback passed to connectGatt, so the shower's answers come back
     * through it; enabling notify once services are found lets the replies arrive as
     * notifications.
     */
    private fun connect(): Pair<ValveDevice, BleIoQueue> {
        val ble = BleShower.install(context, shower, "00:11:22:33:44:66", "ABCDEN86Sc:SN=4711")
        val product = ValveDevice.create(ble.device, ble.name, BleCommands.uuidBccb0001.toString(), "tenant")
        val queue = BleIoQueue(object : BleIoQueue.Callback {
            override fun onConnectionStateChanged(queue: BleIoQueue, gatt: BluetoothGatt?, status: Int, newState: Int, device: ValveDevice?) {}
            override fun onServicesDiscovered2(queue: BleIoQueue, gatt: BluetoothGatt?, status: Int, device: ValveDevice?) {
                queue.enqueue(BleCommands.buildNotifyStart(device, gatt, "Enabling notify"))
            }
            override fun onOperationFailed(queue: BleIoQueue, gatt: BluetoothGatt?, operation: BleCallbacks?, device: ValveDevice?) {}
            override fun onDescriptorWritten(queue: BleIoQueue, gatt: BluetoothGatt?, status: Int, device: ValveDevice?) {}
        })
        queue.device = product
        queue.gatt = ble.device.connectGatt(context, false, queue, BluetoothDevice.TRANSPORT_LE)
        // Runs the connection, the service discovery and the notify enabling before any test
        // command is queued.
        main.idle()
        return product to queue
    }

    @Test
    fun pairsThenStartsAnOutletUnderItsKey() {
        val (product, queue) = connect()
        val key = 0x1234ABCD
        BleIoQueueFactory.enqueueWriteKeyName(product, queue, collect, "Set remote key with name", key, "PHONE")
        main.idle()
        // The slot the shower gave is the low four bits of byte 3 of the one reply.
        val slot = replies.single()[3].toInt() and 0x0F
        assertEquals(1, slot)
        assertEquals("PHONE", shower.phones[slot])

        // Outlet one at 380 tenths (38 degrees) and 100, signed with the new slot and key; the
        // read below must use the same pair.
        BleIoQueueFactory.enqueueWriteUnitPrimeData(product, queue, collect, false, false, false, true, 380, 100, 0, slot, key)
        main.idle()
        queue.enqueue(BleCommands.buildReadValveData(product, queue.gatt, collect, "Read unit prime data", slot, key))
        main.idle()
        val record = BleRecord(replies.last())
        assertTrue(record.isOutletOneOn)
        assertFalse(record.isOutletTwoOn)
        assertEquals(38, record.temperature)
        assertEquals(600, record.duration)
        assertTrue(shower.isRunning(0))
    }

    @Test
    fun withTheFixedKeyThePhonesHoldingKeysAndTheirNamesAreRead() {
        val (product, queue) = connect()
        // Keys are placed into slots 1 and 9 directly on the shower, with a name only for slot 1.
        shower.keys[1] = 0x1234ABCD
        shower.phones[1] = "PHONE"
        shower.keys[9] = 0x2468ACE
        BleIoQueueFactory.enqueueKeyCountRead(product, queue, collect, 0, 0, true)
        main.idle()
        // Bytes 4 and 3 become one flag per slot; only the slots holding keys are set.
        val used = ByteUtils.toBoolArray(replies.last()[4], replies.last()[3])
        assertEquals(listOf(1, 9), used.indices.filter { used[it] })
        // The name comes as 20 bytes and 3, as the connected phones list takes it.
        BleIoQueueFactory.enqueueKeyInfoRead(product, queue, collect, 0, 0, 1, true)
        main.idle()
        assertEquals(listOf(20, 3), replies.takeLast(2).map { it.size })
        // The two notifications are joined, bytes 3 to 22 are taken as the name, and the padding
        // and control bytes are trimmed.
        assertEquals("PHONE", ByteUtils.bytesToString((replies[replies.size - 2] + replies.last()).copyOfRange(3, 23)).trim { it <= ' ' })
        BleIoQueueFactory.enqueueUnitPrimeDataRead(product, queue, collect)
        main.idle()
        assertEquals(38, BleRecord(replies.last()).temperature)
    }

    @Test
    fun anErrorTheShowerReportsReachesThePrimeDataTheErrorScreensReadAndItsActionClearsIt() {
        val link = ShowerLink(Shower(Shower.FAMILY_ONE, 2, "4711"), "00:11:22:33:44:66", "ABCDEN86Sc:SN=4711").connect()
        // The finally block closes the link even when a wait fails, so the connection does not
        // outlive the test.
        try {
            link.shower.errorCode = 5
            // until waits for the poller to publish a record with code 5, the code the shower was
            // given.
            link.until { PrimeDataPoller.primeData.value?.code == 5 }
            assertFalse(PrimeDataPoller.primeData.value!!.isRecovered)
            // The error screen's action (0xF4) resets it.
            BleCommands.queueErrorAction(link.product, link.queue, object : BleCallbacks.PacketCallback {}, 0, link.product.slotNumber, link.product.keyCode)
            link.until { PrimeDataPoller.primeData.value?.isRecovered == true }
        } finally {
            link.close()
        }
    }
}
