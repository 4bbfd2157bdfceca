/*
 * Reads one configuration value from a valve product, lets the user pick a new value and writes it
 * back, either over Bluetooth LE or, in demonstration mode, through a local settings store. The
 * constructor picks the mode once. The device path queues a read through GcsCommands and the local
 * path loads a stored reply; both parse it into a SensorPacket whose pressure becomes
 * expectedValue and uiConfigState. onIncrease, onDecrease and onReset set uiConfigState to fixed
 * values, and updateSaveState enables saving while it differs from expectedValue. onSave copies
 * the choice into the packet and writes it, and failures put uiConfigState back to expectedValue.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.ble.gcs.GcsCommands
import demo.DemoSettingDao
import app.errors.SensorPacket
import app.logging.AppLogger
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController

class ProductUiConfigViewModel(product: ValveDevice, uiPort: Int) :
    ViewModel() {
    private lateinit var product: ValveDevice
    /**
     * The last packet read. onSave changes its pressure before writing, so it holds the pending
     * value until the write resolves.
     */
    private var uiConfig: SensorPacket? = null
    /**
     * retryCount counts read timeouts and writeRetryCount counts write timeouts; onSave resets
     * only the write count.
     */
    private var retryCount = 0
    private var writeRetryCount = 0

    val writeSuccess = MutableLiveData(false)

    val readFailed = MutableLiveData(false)

    val writeError = MutableLiveData(false)

    val writeFailed = MutableLiveData(false)

    val timeoutFlag = MutableLiveData(false)

    val commitRequested = MutableLiveData(false)

    val saveEnabled = ObservableField(false)

    /**
     * Starts at 3, the same value set when a read fails or times out.
     */
    val uiConfigState = ObservableInt(3)

    /**
     * Has no initial value. The read and write helpers set it to 0 while a command is in flight
     * and to 1 when it ends.
     */
    val progress = MutableLiveData<Int>()
    /**
     * The value last confirmed by a read or a successful write; updateSaveState and
     * restoreExpected compare against it.
     */
    private var expectedValue = 0
    private val uiPort: Int
    private var configMode: String
    /**
     * Set only in device mode. The demonstration path never touches it, and onSave keeps writes
     * away from it in that mode.
     */
    private lateinit var bleIOQueue: BleIoQueue

    init {
        this.uiPort = uiPort
        setProduct(product)
        // Throws if the demonstration mode setting is null.
        configMode = OutletCommands.getDemonstrationMode()!!
        // "TRUE" means the settings come from the local store instead of the device
        if ("TRUE" == configMode) {
            loadLocalUiConfig()
        } else {
            val device =
                BleIOManager.getInstance(
                    ApplicationController.Companion.appContext
                )
            bleIOQueue =
                checkNotNull(
                    checkNotNull(
                        device
                    )
                    .getQueue(product.hostAddress)
                )
            readUiConfigFromDevice()
        }
    }


    /**
     * A timeout calls this method again, which queues a fresh read with a new callback. After the
     * third timeout, writeError is posted and the state falls back to 3.
     */
    private fun readUiConfigFromDevice() {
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
                    readUiConfigFromDevice()
                } else {
                    writeError.postValue(true)
                    uiConfigState.set(3)
                    progress.postValue(1)
                }
            }

            override fun onResponse(ch: BluetoothGattCharacteristic?, pkt: BlePacket) {
                val response = pkt.payload
                if (pkt.hasError || pkt.timedOut) {
                    readFailed.postValue(true)
                    uiConfigState.set(3)
                } else {
                    // A null payload leaves uiConfig null, so the checkNotNull on the next line
                    // throws.
                    uiConfig = if (response == null) null else SensorPacket(response)
                    expectedValue = checkNotNull(uiConfig).pressure
                    uiConfigState.set(checkNotNull(uiConfig).pressure)
                }
                progress.postValue(1)
            }
        }
        GcsCommands.queueReadGcsUiConfigIndexed(product, bleIOQueue, cb, uiPort)
    }

    /**
     * Imports settings when the store is null or empty, then looks up the stored reply for this
     * host address; throws if no matching setting exists.
     */
    private fun loadLocalUiConfig() {
        val demoSettingDao = DemoSettingDao(ApplicationController.Companion.appContext!!)
        if (demoSettingDao.allSettings != null) {
            val packetLength = checkNotNull(demoSettingDao.allSettings).size
            if (packetLength == 0) {
                demoSettingDao.importSettings()
            }
        } else {
            demoSettingDao.importSettings()
        }
        val uiConfigSetting = demoSettingDao.findSetting(product.hostAddress, "0", "30")
        uiConfig =
            if (uiConfigSetting == null) null else SensorPacket(
                ByteUtils.parseResponseBytes(uiConfigSetting.response)
            )
        expectedValue = checkNotNull(uiConfig).pressure
        uiConfigState.set(checkNotNull(uiConfig).pressure)
    }

    /**
     * Example: with expectedValue 0 from the device, onIncrease sets 2 and saving is enabled;
     * onReset then sets 0 and saving is disabled again.
     */
    private fun updateSaveState() {
        if (uiConfigState.get() != expectedValue) {
            saveEnabled.set(true)
        } else {
            saveEnabled.set(false)
        }
    }

    private fun setProduct(product: ValveDevice) {
        this.product = product
    }

    /**
     * saveEnabled is cleared as soon as the write is queued, before any reply arrives, so onSave
     * returns early until the value is changed again.
     */
    private fun writeUiConfigToDevice() {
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
                if (writeRetryCount <= 1) {
                    writeRetryCount++
                    AppLogger.verbose("writeGCSUIConfigRetryCount $writeRetryCount")
                    writeUiConfigToDevice()
                } else {
                    AppLogger.verbose("writeGCSUiConfig time out")
                    timeoutFlag.postValue(true)
                    restoreExpected()
                    progress.postValue(1)
                }
            }

            override fun onResponse(ch: BluetoothGattCharacteristic?, pkt: BlePacket) {
                val response = pkt.payload
                if (pkt.hasError || pkt.timedOut) {
                    writeFailed.postValue(true)
                    restoreExpected()
                } else {
                    // Index 5 equal to 1 counts as success; a null payload throws here.
                    val success = response!![5].toInt() == 1
                    if (success) {
                        // uiConfig already carries the saved value from onSave, so expectedValue
                        // now matches uiConfigState.
                        expectedValue = checkNotNull(uiConfig).pressure
                        writeSuccess.postValue(true)
                    } else {
                        writeFailed.postValue(true)
                        restoreExpected()
                    }
                }
                progress.postValue(1)
            }
        }
        GcsCommands.queueWriteGcsUiConfig(product, bleIOQueue, cb, checkNotNull(uiConfig), uiPort)
        saveEnabled.set(false)
    }


    /**
     * Sets a fixed value of 2 rather than adding to the current one.
     */
    fun onIncrease() {
        uiConfigState.set(2)
        updateSaveState()
    }

    /**
     * Sets a fixed value of 0.
     */
    fun onReset() {
        uiConfigState.set(0)
        updateSaveState()
    }

    /**
     * Sets a fixed value of 1 rather than subtracting from the current one.
     */
    fun onDecrease() {
        uiConfigState.set(1)
        updateSaveState()
    }

    fun onCommit() {
        // Only raises commitRequested. The write itself happens in onSave.
        if (!checkNotNull(saveEnabled.get())) return
        commitRequested.postValue(true)
    }

    /**
     * Does nothing unless saving is enabled. In demonstration mode the value goes through
     * OutletCommands.setBrightness and its result is posted directly, with expectedValue updated
     * only on true. Otherwise a fresh device write starts with its timeout count reset.
     */
    fun onSave() {
        if (!checkNotNull(saveEnabled.get())) return
        checkNotNull(uiConfig).setPressure(uiConfigState.get())
        if ("TRUE" == configMode) {
            val saved = OutletCommands.setBrightness(product, uiConfigState.get())
            writeSuccess.postValue(saved)
            if (saved == true) expectedValue = uiConfigState.get()
            updateSaveState()
        } else {
            writeRetryCount = 0
            writeUiConfigToDevice()
        }
    }

    /**
     * Public so the screen can discard an unsaved choice; it is also used after failed or
     * timed-out writes. It does not recompute saveEnabled.
     */
    fun restoreExpected() {
        uiConfigState.set(expectedValue)
    }

    companion object
}
