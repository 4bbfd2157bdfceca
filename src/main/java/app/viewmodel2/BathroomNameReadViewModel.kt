/*
 * Reads a valve's bathroom name over BLE, saves it to the local product database and reports it to
 * the UI through LiveData. readBathroomName looks up the stored product by host address and takes
 * the BLE queue for that address from bluetoothService. It then sends a read command with the
 * stored slot index and key. The packet callback decodes and trims the name, writes it to the DAO
 * and to bathroomName, clears readInProgress, posts the empty-name state and sets stepEvent to 1.
 * stepEvent goes to 0 while a read runs, and readInProgress keeps reads from overlapping.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.db.PairedProductDao
import app.logging.AppLogger
import app.model3.WebsiteLink
import app.network2.BleIOManager
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController

class BathroomNameReadViewModel() : ViewModel() {
    private var product: ValveDevice? = null
    private val ready = MutableLiveData<Boolean>()
    /**
     * Must be assigned before readBathroomName is called, because it is dereferenced there with
     * !!.
     */
    var bluetoothService: BleIOManager? = null
    private var characteristic: BleIoQueue? = null
    /**
     * Stays as the empty string until a successful packet is decoded; a failed read leaves the
     * previous value in place.
     */
    var bathroomName = ""
    private val enabledEvent = MutableLiveData(false)
    private val busyEvent = MutableLiveData(false)
    private var attemptCount = 0

    /**
     * Set while a read is outstanding; cleared when the read ends or when no read is sent.
     */
    @Volatile
    private var readInProgress = false // Flag to track if reading is in progress

    val emptyNameEvent = MutableLiveData<Boolean>()
    private val messageEvent = MutableLiveData<WebsiteLink>()
    val stepEvent = MutableLiveData<Int>()

    fun updateEmptyNameState() {
        // postValue lets this run from the BLE callback thread as well as from the main thread.
        emptyNameEvent.postValue(bathroomName.isEmpty())
    }

    @Synchronized
    fun readBathroomName(product: ValveDevice) {
        // A call made while a read is pending sends nothing; it re-posts the current empty state
        // so the observer still gets an answer.
        if(readInProgress)
        {
            updateEmptyNameState()
            return
        }
        else readInProgress = true

        AppLogger.instance.verbose("readBathroomName")
        val productDao = PairedProductDao(ApplicationController.getAppContext())
        // The caller's product supplies only hostAddress; this.product is replaced by the database
        // copy, so the address, family, slot index and key all come from the DAO.
        characteristic = product.let {
            this.product = productDao.getProductByAddress(it.hostAddress)
            return@let bluetoothService!!.getQueue(this.product!!.address)
        }
        attemptCount++

        if (stepEvent.value != null) {
            if (stepEvent.value == 1)
                stepEvent.postValue(0)
        } else stepEvent.postValue(0)

        // The read is sent only when the stored product has a slot index, which is passed as the
        // fourth argument.
        this.product?.slotIndex?.let {
            BleCommands.readBathroomName(
                productDao.getProductByAddress(this.product?.address)!!,
                characteristic!!, object : BleCallbacks.PacketCallback {
                    override fun onFailure() {
                        readInProgress = false
                        updateEmptyNameState()
                        stepEvent.postValue(1)
                    }

                    override fun onPacketReceived(gattCharacteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                        if (!packet.hasError() && !packet.isInvalid()) {
                            AppLogger.instance.verbose("!packet.error()")
                            // The name sits at a different offset depending on the product family
                            if (this@BathroomNameReadViewModel.product!!.family?.getFamilyValue() == 1) {
                                // copyOfRange excludes its end, so bytes 3..18 give a 16-byte
                                // name; the other family uses 5..20.
                                val nameBytes = packet.payload!!.copyOfRange(3, 19)
                                // trim { it <= ' ' } strips spaces and control characters,
                                // including NUL padding, from both ends; for example "Main"
                                // followed by twelve zero bytes becomes "Main".
                                productDao.updateValveName(this@BathroomNameReadViewModel.product!!.address!!, ByteUtils.bytesToString(nameBytes).trim { it <= ' ' })
                                bathroomName = ByteUtils.bytesToString(nameBytes).trim { it <= ' ' }
                            } else {
                                val nameBytes = packet.payload!!.copyOfRange(5, 21)
                                productDao.updateValveName(this@BathroomNameReadViewModel.product!!.address!!, ByteUtils.bytesToString(nameBytes).trim { it <= ' ' })
                                bathroomName = ByteUtils.bytesToString(nameBytes).trim { it <= ' ' }
                            }
                        }
                        // This also runs for error or invalid packets, so the observer is told the
                        // read ended even when bathroomName was not updated.
                        readInProgress = false
                        updateEmptyNameState()
                        stepEvent.postValue(1)
                    }
                }, it, this.product?.key!!
            )
        }
        // With no slot index no command was sent and no callback will clear the flag, so it is
        // cleared here.
        if (this.product?.slotIndex == null) readInProgress = false
        // When no queue was found for the address, the empty-name state is posted directly.
        if (characteristic == null) updateEmptyNameState()
    }
}
