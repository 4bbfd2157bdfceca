/*
 * Runs GATT operations for one valve device one at a time. enqueue and enqueueWithDelay add a
 * BleCallbacks to the pending queue, and processNext starts the head of that queue through
 * executeOperation. The GATT callbacks below then clear currentOperation and start the next one.
 * An operation ends when its start call fails, when its descriptor write comes back, when a
 * notification meets the rule in onCharacteristicChanged, or when processNext finds it 1800 ms
 * old. Set device before the first enqueue and gatt before operations can start.
 */
package app.ble.gcs

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.logging.AppLogger
import app.product.ValveDevice
import java.util.Arrays
import java.util.LinkedList
import java.util.Queue

class BleIoQueue(private val callback: Callback) : BluetoothGattCallback() {

    interface Callback {
        fun onConnectionStateChanged(queue: BleIoQueue, gatt: BluetoothGatt?, status: Int, newState: Int,device: ValveDevice?)
        fun onServicesDiscovered2(queue: BleIoQueue, gatt: BluetoothGatt?, status: Int,device: ValveDevice?)
        fun onOperationFailed(queue: BleIoQueue, gatt: BluetoothGatt?, operation: BleCallbacks?, device: ValveDevice?)
        fun onDescriptorWritten(queue: BleIoQueue, gatt: BluetoothGatt?, status: Int, device: ValveDevice?)
    }

    /**
     * Operations waiting to start. canEnqueue keeps nulls out, so hasPendingCommand can
     * dereference each entry.
     */
    private val pending: Queue<BleCallbacks?> = LinkedList()
    /**
     * The timeout given to each BlePacket. It starts at 6 and then keeps the timeout of the last
     * operation that was current when a notification arrived.
     */
    private var responseTimeout = 6L
    /**
     * While this is non-null, processNext starts nothing new. Only the setter is synchronized.
     */
    private var currentOperation: BleCallbacks? = null
        @Synchronized
        set
    /**
     * While this is null, processNext polls an operation but does not execute it.
     */
    var gatt: BluetoothGatt? = null
    /**
     * canEnqueue, executeOperation and onCharacteristicChanged all dereference this and its
     * familyInfo.
     */
    var device: ValveDevice? = null

    /**
     * Empties only the waiting queue; currentOperation is left as it is.
     */
    @Synchronized
    fun clearPending() {
        while (pending.isNotEmpty()) {
            pending.remove()

        }

    }

    /**
     * processNext runs even when op is rejected, so a stale current operation can still time out
     * here.
     */
    @Synchronized
    fun enqueue(op: BleCallbacks?) {
        if (canEnqueue(op)) {
            pending.add(op)
        }
        processNext()
    }

    // check if this PacketCommandCode is already in the queue
    private fun hasPendingCommand(command: Int): Boolean {
         for (operation in pending) {
            if (operation!!.commandCode == command) return true
        }
        return false
    }

    /**
     * There is no timer, so a stalled operation is noticed only on the next enqueue or callback.
     * Example: an operation that started at 1000 ms is dropped on the first call at or after 2800
     * ms, its packetCallback gets onTimeout, and the recursive call starts the next pending
     * operation.
     */
    @Synchronized
    private fun processNext() {
        if (currentOperation != null) {
            // drop the current operation once it has timed out
            if (System.currentTimeMillis() - currentOperation!!.startTime >= 1800L) {
                AppLogger.warn("Time out : currentOperation ${currentOperation?.label} currentTimeMillis ${System.currentTimeMillis()} : optation time ${currentOperation?.startTime}")
                val header = currentOperation!!.packetCallback
                if (header != null) {
                    AppLogger.verbose("Time out : ${currentOperation!!.label}")
                    header.onTimeout()
                }
                currentOperation = null
                processNext()
            }
            return
        }
        val op = pending.poll()
        if (op != null) {
            if (gatt != null) {
                executeOperation(op)
            }
        }
    }

    /**
     * This takes the same steps as enqueue. enqueueWithDelay runs it on the main thread 300 ms
     * later.
     */
    @Synchronized
    private fun enqueueDelayed(queue: BleIoQueue, callbacks: BleCallbacks?) {
        if (queue.canEnqueue(callbacks)) {

            queue.pending.add(callbacks)

        }
        queue.processNext()
    }

    @SuppressLint("MissingPermission")
    private fun executeOperation(op: BleCallbacks) {

        // A type not handled below leaves status false, which sends the operation straight to
        // onOperationFailed.
        currentOperation = op
        val descr = op.descriptor
        val chara = op.characteristic
        val data = op.data
        var status = false

        // The client configuration descriptor is written only if enabling the notification locally
        // succeeded. onDescriptorWrite then completes the operation.
        if (op.type == BleCallbacks.CommandType.NOTIFY_START) {
            status = gatt!!.setCharacteristicNotification(chara, true)

            if (status) {
                descr!!.value =  BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                status = gatt!!.writeDescriptor(descr)
                op.touch(System.currentTimeMillis())

            }

        } else if (op.type == BleCallbacks.CommandType.WRITE_DESCRIPTOR) {
            descr!!.value = data
            status = gatt!!.writeDescriptor(descr)
            op.touch(System.currentTimeMillis())
        } else if (chara != null && op.type == BleCallbacks.CommandType.WRITE_CHARACTERISTICS) {

            val dataSize = data!!.size
            // Family 1 writes at most 20 bytes per call. Example: 45 bytes gives ceil(45/20) = 3
            // chunks, covering 0-20, 20-40 and 40-45.
            if (device!!.familyInfo!!.familyValue == 1) {
                // split the payload into 20-byte chunks
                val chunkCount =kotlin.math.ceil(dataSize.toDouble()/20).toInt()
                for (i in 0 until chunkCount) {

                    val fromIndex = i*20
                    var toIndex = fromIndex+20
                    if (toIndex > dataSize){
                        toIndex = dataSize
                    }
                    chara.value = Arrays.copyOfRange(
                        data,
                        fromIndex,
                        toIndex
                    )
                    // Each chunk overwrites status, so the check below sees only the last chunk's
                    // result.
                    status = gatt!!.writeCharacteristic(chara)
                    op.touch(System.currentTimeMillis())
                    // When more than one chunk is needed, the thread sleeps after every chunk,
                    // including the last.
                    if (chunkCount > 1) {
                        SystemClock.sleep(50)
                    }
                }

            }
            else {
                AppLogger.verbose(" Data size for GCS : ${dataSize}")
                chara.value = data
                status = gatt!!.writeCharacteristic(chara)
                op.touch(System.currentTimeMillis())
            }
        }
        else if (op.type == BleCallbacks.CommandType.READ_CHARACTERISTICS) {

            status = gatt!!.readCharacteristic(chara)
            op.touch(System.currentTimeMillis())
        }

        // A start call that returns false is reported and skipped at once, without waiting for the
        // 1800 ms timeout.
        if (!status) {
            currentOperation= null
            callback.onOperationFailed(this,gatt, op,device)
            processNext()
        }
    }

    /**
     * On connect the queue is emptied and discovery starts; onServicesDiscovered later calls
     * processNext. The owner is told of every state change.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        when (newState) {
            BluetoothGatt.STATE_DISCONNECTED -> {
                AppLogger.warn("BleIOQueue disconnected.")
            }
            BluetoothGatt.STATE_CONNECTED -> {
                clearPending()
                gatt.discoverServices()
            }
            else -> {
            }
        }
        callback.onConnectionStateChanged(this, gatt, status, newState,device)
    }

    /**
     * This completes NOTIFY_START and WRITE_DESCRIPTOR operations. status is passed on, not
     * checked.
     */
    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        AppLogger.warn("BleIOQueue onDescriptorWrite")
        super.onDescriptorWrite(gatt, descriptor, status)
        callback.onDescriptorWritten(this, gatt, status, device)
        currentOperation = null
        processNext()
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        AppLogger.verbose("Connections: onServicesDiscovered "+device!!.fullName)

        super.onServicesDiscovered(gatt, status)
        callback.onServicesDiscovered2(this, gatt, status,device)
        processNext()
    }


    /**
     * Rejects null. Family 1 allows only one pending command 7 (its status read), and other
     * families only one pending command 43 (the GCS status poll). The current operation is not
     * checked.
     */
    private fun canEnqueue(callbacks: BleCallbacks?): Boolean {

        // commands 7 and 43 may be pending only once
        if(device!!.familyInfo!!.familyValue == 1){
            if (callbacks != null && callbacks.commandCode == 7) {
                if (hasPendingCommand(7)) {
                    return false
                }
            }
        }
        else {
            if (callbacks != null && callbacks.commandCode == 43) {
                if (hasPendingCommand(43)) {
                    return false
                }
            }

        }
        return callbacks != null
    }

    @Synchronized
    fun enqueueWithDelay(op: BleCallbacks?) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            enqueueDelayed(this, op)
        }, 300)

    }

    @Synchronized
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        if (currentOperation != null) {
            responseTimeout = currentOperation!!.timeout
        }
      val packet : BlePacket = BlePacket(characteristic.value,device, timeout = responseTimeout)
        if (currentOperation?.packetCallback != null) {
            // The size is reported to the operation before the packet is delivered; the rule below
            // reads its lastUpdate and timeout.
            currentOperation!!.acceptResponse( packet.size )

            val arr = packet.data
            AppLogger.verbose("Command: "+currentOperation!!.commandCode+ " Response data: ${Arrays.toString(arr)}")

            currentOperation!!.packetCallback!!.onPacket(
                characteristic,
                packet
            )
        }

        var timeoutCheck = false
        // In family 1, an operation with timeout above 20 stays current until lastUpdate reaches
        // timeout (for example 30), and one with timeout 20 or less ends on its first
        // notification. Other families need lastUpdate of at least timeout + 6 (for example 36 for
        // timeout 30). With no current operation, the queue just moves on.
        if(device!!.familyInfo!!.familyValue == 1)
        {

            if (currentOperation != null) {

                if (currentOperation!!.timeout > 20) {
                    if (currentOperation!!.lastUpdate >= currentOperation!!.timeout)
                        timeoutCheck = true
                } else{
                    timeoutCheck = true
                }
            } else{
                timeoutCheck = true
            }

          }else{
            if(currentOperation!= null){
                if(currentOperation!!.lastUpdate >= currentOperation!!.timeout + 6)
                    timeoutCheck =true

            }else{
                timeoutCheck = true

            }
        }

        if (timeoutCheck){

            currentOperation = null
            processNext()

        }

    }

    companion object {
    }
}
