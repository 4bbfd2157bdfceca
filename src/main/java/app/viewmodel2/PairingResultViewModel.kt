/*
 * Runs the post-pairing sequence for one valve device over BLE and publishes its progress and
 * outcome through LiveData and observable fields for the UI. finishPairing starts a chain of
 * steps, each posted to the main looper after a fixed delay. Depending on product family and type
 * id 81, the chain fetches firmware, outlet counts, serial number and outlet types, then reads the
 * bathroom name from the device. refreshState is where the chain ends: it writes a serial token
 * first if none is stored, then picks which flag to raise. handleStateUpdate feeds the module
 * status and fallback state that refreshState reads.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.ByteUtils
import app.ble.gcs.GcsCommands
import app.db.PairedProductDao
import app.errors.StatusPacket
import app.logging.AppLogger
import app.model3.WebsiteLink
import app.network2.BleIOManager
import app.ble.gcs.BleIoQueue
import app.product.OutletManager
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class PairingResultViewModel(product: ValveDevice) : ViewModel() {

    /**
     * Fetched from BleIOManager.getInstance and used to check connection state and to get the
     * per-address BLE queue held in bleConnection.
     */
    private var deviceManager: BleIOManager? = null
    private var bleConnection: BleIoQueue? = null
    /**
     * Counts name-read timeouts. Retries happen while it is 0 or 1, so there are at most three
     * reads in total.
     */
    private var retryCount = 0
    /**
     * Re-entry guard for readBathroomName. It is cleared only by the timeout retry path.
     */
    private var nameReadStarted = false
    /**
     * Set by handleStateUpdate. When true, refreshState raises fallbackFlag instead of enabling
     * the action.
     */
    private var needsFallback = false
    /**
     * Last moduleStatus from handleStateUpdate. A value of 2 makes refreshState disable the
     * action.
     */
    private var linkState = 0

    val busyEvent = ObservableField<Boolean>()
    val dismissEvent = MutableLiveData<Boolean>()
    val tryAgainTrigger = MutableLiveData<Boolean>()
    val productReadyFlag = MutableLiveData(false)
    val fallbackFlag = MutableLiveData(false)

    val actionEnabled = MutableLiveData<Boolean>()
    val faultDiagnosisLink = MutableLiveData<WebsiteLink>()
    val errorCode = MutableLiveData<Int>()
    val secondaryFlag = MutableLiveData(false)
    val retryEnabled = MutableLiveData(false)

    private var outletSerialNumber = ""

    val statusMessage = ObservableField<String>()
    val statusCode = ObservableField<Int>()
    var bathroomName = ""
    /**
     * Gap between each chained step. For a non-81 device outside family 1, checkAndConnect reaches
     * readBathroomName after five posts, which is 5 × 800 = 4000 ms.
     */
    private var delayMillis = 800L
    var product: ValveDevice? = product
    private var readCount = 1

    /**
     * Property initialisers run in declaration order, so product is already assigned here. Moving
     * this block above the product field would make updateStatusForStep see null and choose the
     * non-81 strings.
     */
    init {
        updateStatusForStep(2) // connecting state
        readCount = 1
    }

    /**
     * Resets errorCode from 1 or null to 0 and leaves other values as they are. This reset is
     * skipped for type 81. It then queues retryConnect.
     */
    @Synchronized private fun finishStatusCheck() {
        val isPltFamily = product?.typeValue?.uiTypeId == 81
        if (!isPltFamily) {
            if (errorCode.value != null) {
                val code = errorCode.value
                if (code != null && code == 1) errorCode.value = 0
            } else {
                errorCode.value = 0
            }
        }
        OutletManager.fetchNumberOfOutlets()
        Handler(Looper.getMainLooper()).postDelayed({ retryConnect() }, delayMillis)
    }

    private fun scheduleReadName() {
        OutletManager.fetchOutletTypes()
        Handler(Looper.getMainLooper()).postDelayed({ readBathroomName() }, delayMillis)
    }

    /**
     * For type 81 this ends the chain by setting errorCode to 1 and calling refreshState. Other
     * types continue to loadSerialNumber.
     */
    private fun retryConnect() {
        val isPltFamily = product?.typeValue?.uiTypeId == 81
        if (isPltFamily) {
            errorCode.value = 1
            refreshState()
        } else {
            Handler(Looper.getMainLooper()).postDelayed({ loadSerialNumber() }, delayMillis)
        }
    }

    /**
     * Reads the serial stored under the connected device's address plus "OUTLET_SERIAL_NUMBER",
     * with empty meaning none stored. Type 81 goes back to finishStatusCheck; other types go on to
     * the outlet-type fetch and then the name read.
     */
    private fun loadSerialNumber() {
        OutletManager.fetchSerialNumber()
        outletSerialNumber = DbPreferenceStore.getString(ApplicationController.context, OutletManager.device!!.address + "OUTLET_SERIAL_NUMBER", "")

        val isPltFamily = product?.typeValue?.uiTypeId == 81
        if (isPltFamily) {
            errorCode.value = 1
            Handler(Looper.getMainLooper()).postDelayed({ finishStatusCheck() }, delayMillis)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({ scheduleReadName() }, delayMillis)
        }
    }

    /**
     * If the product is not connected, this only disables the action and stops the chain. Family 1
     * skips the firmware and serial steps and goes straight to the name read.
     */
    @Synchronized private fun checkAndConnect() {
        if (!deviceManager!!.isProductConnected(product)) {
            actionEnabled.value = false
            return
        }
        if (product!!.familyInfo!!.familyValue != 1) {
            OutletManager.fetchValveFirmware()
            val isPltFamily = product?.typeValue?.uiTypeId == 81
            if (isPltFamily) {
                errorCode.value = 1
                Handler(Looper.getMainLooper()).postDelayed({ loadSerialNumber() }, delayMillis)
            } else {
                Handler(Looper.getMainLooper()).postDelayed({ finishStatusCheck() }, delayMillis)
            }
        } else {
            Handler(Looper.getMainLooper()).postDelayed({ readBathroomName() }, delayMillis)
        }
    }

    /**
     * Builds a timestamp token for the product and pads or cuts it to 18 bytes. It writes the
     * token through the product's BLE queue. attempts is passed to the callback to limit retries.
     */
    private fun readSerialNumber(attempts: Int = 0) {
        val tokenTimestamp: String = ByteUtils.buildTimestampToken(product!!)
        val tokenTimestampStringBytes: ByteArray = ByteUtils.toFixedBytes(tokenTimestamp, 18)
        deviceManager = BleIOManager.getInstance(ApplicationController.context)
        bleConnection = deviceManager!!.getQueue(product!!.address)
        GcsCommands.queueWriteValveLocationRaw(product, tokenTimestampStringBytes, bleConnection!!, SerialNumberCallback(tokenTimestamp, this@PairingResultViewModel, attempts))
    }

    /**
     * Entry point for the sequence. It sets up the OutletManager session, stores the host address
     * as PRODUCT_ADDRESS, and waits 1500 ms before checking the connection.
     */
    fun finishPairing() {
        if (errorCode.value != null) {
            val code = errorCode.value
            if (code != null && code == 1) {
                errorCode.value = 0
            }
        } else {
            errorCode.value = 0
        }
        OutletManager.initSession(product, bleConnection)
        DbPreferenceStore.putString(ApplicationController.context, "PRODUCT_ADDRESS", product!!.hostAddress.toString())
        Handler(Looper.getMainLooper()).postDelayed({ checkAndConnect() }, 1500)
    }

    /**
     * Uses postValue so it can be called from BLE callbacks as well as from the main thread.
     */
    fun refreshState() {
        if (product!!.family?.familyValue != 1) {
            // An empty stored serial means the token has not been written yet. The write callback
            // calls refreshState again once the device accepts the token.
            if (DbPreferenceStore.getString(ApplicationController.context, OutletManager.device!!.address + "OUTLET_SERIAL_NUMBER", "").length == 0) {
                readSerialNumber()
                return
            }
        }
        val isPltType = product!!.typeValue!!.uiTypeId == 81
        // Branches are checked in order. Type 81 wins over fallback, and fallback wins over the
        // name or link check. For example, if a name was read and linkState is 0, the action is
        // disabled.
        when {
            isPltType -> productReadyFlag.postValue(true)
            needsFallback -> fallbackFlag.postValue(true)
            bathroomName.length != 0 || needsFallback || linkState == 2 -> actionEnabled.postValue(false)
            else -> actionEnabled.postValue(true)
        }
    }

    fun showFaultDiagnosis() {
        faultDiagnosisLink.value = WebsiteLink(1, "", "https://www.vendor.example/support/fault-diagnosis/")
    }

    /**
     * Reloads the product from the database by host address before reading. Later steps therefore
     * use the stored slot number, key and family.
     */
    @Synchronized fun readBathroomName() {
        if (nameReadStarted) return
        nameReadStarted = true
        AppLogger.instance.verbose("## inside readBathroomName")
        val db = PairedProductDao(ApplicationController.context)
        product = db.getProductByAddress(product!!.hostAddress)
        deviceManager = BleIOManager.getInstance(ApplicationController.context)
        bleConnection = deviceManager!!.getQueue(product!!.address)
        readCount++
        if (errorCode.value != null) {
            val code = errorCode.value
            if (code != null && code == 1) {
                errorCode.value = 0
            }
        } else {
            errorCode.value = 0
        }
        val currentProduct = product
        if (currentProduct != null) {
            val slot = currentProduct.slotNumber
            BleCommands.queueReadSlotValue(db.getProductByAddress(product?.address)!!, bleConnection!!, object : BleCallbacks.PacketCallback {
                override fun onTimeout() {
                    // Tracing the retries: the first timeout moves retryCount from 0 to 1, and the
                    // second from 1 to 2. The third timeout fails the check, so errorCode becomes
                    // 1 and the state is refreshed.
                    if (retryCount <= 1) {
                        retryCount++
                        // allow the retry past the re-entry guard
                        nameReadStarted = false
                        Handler(Looper.getMainLooper()).postDelayed({ readBathroomName() }, delayMillis)
                    } else {
                        errorCode.postValue(1)
                        refreshState()
                    }
                }

                override fun onPacketReceived(uuid: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (!packet.error() && !packet.timedOut()) {
                        AppLogger.instance.verbose("####!packet.error()")
                        // The name is 16 bytes long. It sits at offsets 3–18 for family 1 and at
                        // offsets 5–20 otherwise. Both branches throw if the packet is shorter
                        // than that.
                        val nameBytes = if (product!!.family?.familyValue == 1) {
                            packet.data!!.copyOfRange(3, 19)
                        } else {
                            packet.data!!.copyOfRange(5, 21)
                        }
                        // Trimming drops leading and trailing characters at or below a space,
                        // which includes NUL padding. The same trimmed name is saved to the
                        // database and kept in bathroomName.
                        db.updateValveName(product!!.address!!, ByteUtils.bytesToString(nameBytes).trim { it <= ' ' })
                        bathroomName = ByteUtils.bytesToString(nameBytes).trim { it <= ' ' }
                    }
                    // This runs whether or not the packet was good. A failed read still completes
                    // the step, but bathroomName stays empty.
                    errorCode.postValue(1)
                    refreshState()
                }

            }, slot, product?.key!!)
        }
        if (bleConnection == null) {
            errorCode.value = 1
            refreshState()
        }
    }

    fun refreshDeviceManager() {
        deviceManager = BleIOManager.getInstance(ApplicationController.context)
    }

    /**
     * Steps 0–3 map to a message string and a matching statusCode. Type 81 uses its own strings
     * for steps 0–2. Any other step value leaves both fields unchanged.
     */
    fun updateStatusForStep(step: Int) {
        val isPltFamily = product?.typeValue?.uiTypeId == 81
        val appCtx = ApplicationController.context
        if (isPltFamily) {
            when (step) {
                0 -> { statusMessage.set(appCtx?.getString(R.string.product_pairing_unsuccessful_plt)); statusCode.set(0) }
                1 -> { statusMessage.set(appCtx?.getString(R.string.product_pairing_successful_plt)); statusCode.set(1) }
                2 -> { statusMessage.set(appCtx?.getString(R.string.connecting_to_product)); statusCode.set(2) }
                3 -> { statusMessage.set(appCtx?.getString(R.string.fetching_product_information)); statusCode.set(3) }
            }
        } else {
            when (step) {
                0 -> { statusMessage.set(appCtx?.getString(R.string.product_pairing_unsuccessful)); statusCode.set(0) }
                1 -> { statusMessage.set(appCtx?.getString(R.string.product_pairing_successful)); statusCode.set(1) }
                2 -> { statusMessage.set(appCtx?.getString(R.string.pairing_your_product_title)); statusCode.set(2) }
                3 -> { statusMessage.set(appCtx?.getString(R.string.fetching_product_information)); statusCode.set(3) }
            }
        }
    }

    /**
     * If the product's feature list contains its type id, fallback is cleared. Otherwise a
     * moduleStatus of 2 records wifi as available and returns early. Any other status sets
     * fallback. Every path except the early return records wifi as unavailable.
     */
    fun handleStateUpdate(statusPacket: StatusPacket?) {
        val db = PairedProductDao(ApplicationController.context)
        linkState = statusPacket!!.moduleStatus
        if (product!!.feature!!.getUiTypeCodes().contains(product!!.typeValue!!.uiTypeId)) {
            needsFallback = false
        } else if (statusPacket.moduleStatus == 2) {
            db.updateWifiAvailable(true, product!!.hostAddress)
            needsFallback = false
            return
        } else {
            needsFallback = true
        }
        db.updateWifiAvailable(false, product!!.hostAddress)
    }

    fun onTryAgainClicked() {
        AppLogger.instance.verbose("tryAgainButtonClick")
        // Observers of tryAgainTrigger act on this value; the view model itself only sets it.
        tryAgainTrigger.value = true
    }

    /**
     * Callback for writing the outlet serial number token.
     */
    class SerialNumberCallback(
        private val serial: String,
        private val owner: PairingResultViewModel,
        private val attempts: Int
    ) : BleCallbacks.PacketCallback {

        /**
         * attempts rises 0, 1, 2 across calls, so the token write is tried at most three times
         * before errorCode is set to 1.
         */
        override fun onTimeout() {
            if (attempts <= 1) {
                owner.readSerialNumber(attempts + 1)
            } else {
                owner.errorCode.postValue(1)
            }
        }

        override fun onPacketReceived(uuid: BluetoothGattCharacteristic?, packet: BlePacket) {
            if (!packet.error() && !packet.timedOut()) {
                // Byte 5 equal to 1 is the only reply that stores the token. Once it is stored,
                // the empty-serial check in refreshState passes on the next call.
                if (packet.data!![5] == 1.toByte()) {
                    DbPreferenceStore.putString(ApplicationController.context, OutletManager.device!!.address + "OUTLET_SERIAL_NUMBER", serial)
                    owner.refreshState()
                }
            }
            // Posted on every reply, including rejected or errored ones. In those cases
            // refreshState is not called again from here.
            owner.errorCode.postValue(1)
        }
    }

    companion object {
    }
}
