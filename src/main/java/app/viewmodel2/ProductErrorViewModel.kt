/*
 * Shows a valve product's reported error and sends the recovery action over Bluetooth LE. The
 * constructor looks up the shared BleIOManager and the product's queue and picks an error icon.
 * setErrorEntry or setErrorUpdate then fetch an ErrorReport from ErrorCatalog, and applyErrorInfo
 * fills the bound title, info, guide and button fields. sendReadCommand queues the report's
 * actionRequired as a command, and its packet callback routes the reply to onWriteOk or
 * onWriteFailed, which post readSuccess or writeFailed. Every step reads errorInfo, so an error
 * must be set before sendReadCommand is called.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.SessionManager
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.record.BleRecord
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.errors.ErrorCatalog
import app.errors.ErrorReport
import app.errors.StatusPacket
import app.network2.BleIOManager
import app.product.ProductIconMapper
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class ProductErrorViewModel(product: ValveDevice) :
    ViewModel() {

    /**
     * Starts at 1. sendReadCommand moves it to 0 while a command is queued, and each response or
     * final timeout sets it back to 1.
     */
    val progress = MutableLiveData(1)

    val readSuccess = MutableLiveData<Boolean>()

    /**
     * Posted true for an error or timed-out packet, or when the checked byte of the reply is not
     * 1.
     */
    val writeFailed = MutableLiveData(false)

    val writeSuccess = MutableLiveData(false)

    val timeoutFlag = MutableLiveData(false)

    val title = ObservableField<String>()

    val info = ObservableField<String>()

    val guide = ObservableField<String>()

    val showRetry = ObservableField<Boolean>()

    val showContact = ObservableField<Boolean>()

    /**
     * Only onRetry writes this flag.
     */
    val busy = MutableLiveData(false)

    /**
     * Posted instead of sending anything when the action required is 4.
     */
    val done = MutableLiveData(false)

    val errorCode = ObservableField<Int?>()
    private val device: BleIOManager
    private val product: ValveDevice
    /**
     * The current report. Every apply and send step calls checkNotNull on it, so they throw while
     * it is null, including when ErrorCatalog finds no match.
     */
    private var errorInfo: ErrorReport? = null
    private val bleQueue: BleIoQueue
    /**
     * Counts the timeout retries made by sendReadCommand's callback.
     */
    private var retryCount = 0
    /**
     * Holds the first non-null entry given to setErrorEntry; its presence makes later entries be
     * ignored.
     */
    private var errorEntry: StatusPacket? = null

    /**
     * Chooses what to show from errorType: 2 and 4 show retry and a guide, 4 and 5 show contact,
     * and 3 shows the report's own warningText. Fields a branch does not set keep their earlier
     * values. Types outside 0..5 change only the title. The title and type come from errorInfo,
     * which is also what callers pass as the argument.
     */
    private fun applyErrorInfo(report: ErrorReport?) {
        title.set(checkNotNull(errorInfo).errorHeader)
        when (checkNotNull(errorInfo).errorType) {
            0 -> showRetry.set(false)
            1 -> {
                showRetry.set(false)
                info.set(ApplicationController.Companion.appContext?.getString(R.string.error_type_one_info))
            }

            2 -> {
                showRetry.set(true)
                info.set(ApplicationController.Companion.appContext?.getString(R.string.error_type_two_info))
                applyErrorGuide(errorInfo)
            }

            5 -> {
                showContact.set(true)
                info.set(ApplicationController.Companion.appContext?.getString(R.string.error_type_one_info))
            }

            3 -> {
                showRetry.set(false)
                info.set(checkNotNull(errorInfo).warningText)
            }

            4 -> {
                showRetry.set(true)
                showContact.set(true)
                applyErrorGuide(report)
                info.set(ApplicationController.Companion.appContext?.getString(R.string.error_type_four_info))
            }
        }
    }

    /**
     * Maps actionRequired 0, 1, 2 and 4 to instruction strings; any other value, such as 3, leaves
     * guide as it was. Throws if the report is null.
     */
    private fun applyErrorGuide(report: ErrorReport?) {
        checkNotNull(report)
        when (report.actionRequired) {
            0 -> guide.set(
                ApplicationController.Companion.appContext?.getString(R.string.over_temp_reset)
            )

            1 -> guide.set(
                ApplicationController.Companion.appContext?.getString(R.string.product_restart)
            )

            2 -> guide.set(
                ApplicationController.Companion.appContext?.getString(R.string.factory_reset_)
            )

            4 -> guide.set(
                ApplicationController.Companion.appContext?.getString(R.string.installation_guide)
            )
        }
    }

    /**
     * Handles the reply for products whose family value is not 1. If index 5 of the reply is 1, it
     * sets the device status to 3, disconnects the queue and, when the action was 2, deletes
     * preset files, then posts readSuccess. Any other value posts writeFailed. It is called from a
     * BLE callback, so it uses postValue.
     */
    private fun onWriteOk(response: ByteArray?, device: BleIOManager) {
        var flag: MutableLiveData<Boolean>
        checkNotNull(response)
        if (response[5].toInt() == 1) {
            device.setStatus(3)
            device.disconnect(bleQueue)
            if (checkNotNull(errorInfo).actionRequired == 2) {
                SessionManager.deletePresetFiles()
            }
            flag = readSuccess
        } else {
            flag = writeFailed
        }
        flag.postValue(true)
    }

    /**
     * Same steps as onWriteOk but checks index 3 of the reply; it is used when the product's
     * family value is 1.
     */
    private fun onWriteFailed(response: ByteArray?, device: BleIOManager) {
        var flag: MutableLiveData<Boolean>
        checkNotNull(response)
        if (response[3].toInt() == 1) {
            device.setStatus(3)
            device.disconnect(bleQueue)
            if (checkNotNull(errorInfo).actionRequired == 2) {
                SessionManager.deletePresetFiles()
            }
            flag = readSuccess
        } else {
            flag = writeFailed
        }
        flag.postValue(true)
    }

    /**
     * Stores an icon resource from ProductIconMapper for the product's UI type and outlet index;
     * throws if typeValue is null.
     */
    private fun loadErrorCode(product: ValveDevice) {
        val path = ProductIconMapper()
        errorCode.set(
            path.modeErrorIcon(
                checkNotNull(product.typeValue).uiTypeId,
                product.outletIndex
            )
        )
    }

    fun onRetry() {
        busy.postValue(true)
    }

    /**
     * Action 4 posts done and sends nothing. For any other action, progress is set to 0 when it is
     * null or 1, and then the command is queued with the product's slot number and key code.
     */
    fun sendReadCommand() {
        val actionRequired = checkNotNull(errorInfo).actionRequired
        if (actionRequired == 4) {
            done.postValue(true)
        } else {
            if (progress.value != null) {
                val i = progress.value
                if (i != null && i == 1) {
                    progress.postValue(0)
                }
            } else {
                progress.postValue(0)
            }
            val cb: BleCallbacks.PacketCallback = object : BleCallbacks.PacketCallback {
                override fun onTimeout() {
                    // Retries twice before reporting the timeout
                    if (retryCount <= 1) {
                        retryCount++
                        sendReadCommand()
                    } else {
                        // Reached on the third timeout, when retryCount is already 2: progress
                        // returns to 1 and writeSuccess is posted.
                        progress.postValue(1)
                        writeSuccess.postValue(true)
                    }
                }

                override fun onResponse(ch: BluetoothGattCharacteristic?, pkt: BlePacket) {
                    progress.postValue(1)
                    // Progress is cleared before the packet is checked, so the screen stops
                    // waiting whatever the outcome.
                    if (pkt.hasError || pkt.timedOut) {
                        writeFailed.postValue(true)
                        return
                    }
                    val responses = pkt.payload
                    val familyInfo = product.familyInfo
                    // Family value 1 selects onWriteFailed, which reads a different byte of the
                    // reply; a missing familyInfo goes to onWriteOk.
                    val isVacuum = familyInfo != null
                            && familyInfo.familyValue == 1
                    if (isVacuum) {
                        onWriteFailed(responses, device)
                        return
                    }
                    onWriteOk(responses, device)
                }
            }
            BleCommands.queueErrorAction(
                product,
                bleQueue,
                cb,
                actionRequired,
                product.slotNumber,
                product.keyCode
            )
        }
    }

    /**
     * Ignores null. Once an entry is stored, further calls do nothing. The catalog lookup uses the
     * entry's modeCode.
     */
    fun setErrorEntry(entry: StatusPacket?) {
        if (entry == null) {
            return
        }
        if (errorEntry == null) {
            errorEntry = entry
            errorInfo = ErrorCatalog.findError(entry.modeCode)
            applyErrorInfo(errorInfo)
        }
    }

    /**
     * Each non-null record whose code is not 1 replaces the current report and refreshes the
     * fields, while code 1 leaves everything as it is. Unlike setErrorEntry, this can apply a new
     * report many times.
     */
    fun setErrorUpdate(record: BleRecord?) {
        if (record == null) {
            return
        }
        if (record.code != 1) {
            errorInfo = ErrorCatalog.findError(record.code)
            applyErrorInfo(errorInfo)
        }
    }

    /**
     * Throws IllegalStateException if no BleIOManager is available or it has no queue for the
     * product's hostAddress, so the ViewModel cannot be built without a known device.
     */
    init {
        device = checkNotNull(
            BleIOManager.getInstance(
                ApplicationController.Companion.appContext
            )
        )
        this.product = product
        bleQueue = checkNotNull(
            device
                .getQueue(product.hostAddress)
        )
        loadErrorCode(product)
    }
}
