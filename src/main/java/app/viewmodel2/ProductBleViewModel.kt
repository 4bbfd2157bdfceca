/*
 * Holds the BLE read and write logic for one valve device and exposes the results to data binding
 * and LiveData observers. The init block first reads the device's setting and maps it to
 * stepIndex; the updateStep methods then enable or disable saving, and dispatchRetry writes the
 * setting for the chosen step. Preset-family devices parse replies into latestData and other
 * families into deviceState, so a read must have filled the matching field before any updateStep
 * or write check runs. In demo mode a stored setting from DemoSettingDao takes the place of the
 * device, and bleIOQueue is never assigned, so the BLE methods would throw if called then.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import com.dordalor.miraapp.utils.ApplicationController
import demo.DemoSettingDao
import app.network2.BleIOManager
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.response.PresetResponse
import app.product.OutletCommands
import app.product.OutletManager
import app.product.ValveDevice
import app.errors.SettingsPacket

class ProductBleViewModel(
    /** Product Device */
    private var product: ValveDevice
) : ViewModel() {
    /** Observed State */
    val busyFlag = MutableLiveData(false)
    /**
     * writeSuccess and writeFailure report a write's result: the status byte of the reply, or the
     * demo store for demo writes.
     */
    val writeSuccess = MutableLiveData(false)
    val writeFailure = MutableLiveData(false)
    /**
     * Set only after a write's onRetry has given up.
     */
    val disconnected = MutableLiveData(false)
    /**
     * Set when a read reply is an error or a timeout packet.
     */
    val errorFlag = MutableLiveData(false)
    /**
     * Set to true when read resends are exhausted, together with progressCount 1.
     */
    val connectedFlag = MutableLiveData(false)
    /**
     * Null until the first command, 0 while a command is in flight, and 1 once it finishes or
     * gives up.
     */
    val progressCount = MutableLiveData<Int>()

    /** Binding Observables */
    val enabledFlag = ObservableField(true)
    /**
     * Gates saving; onSaveClicked reads it with !!, so it must never be set to null.
     */
    val changeButtonState = ObservableField(false)
    val modeFlag = ObservableBoolean(false)
    /**
     * Starts at 4, which no step branch in this class handles, until a read or the demo init
     * replaces it.
     */
    val stepIndex = ObservableInt(4)
    val retryEnabled = ObservableField(true)

    /**
     * Only one of these two is filled, chosen by the device family.
     */
    private var latestData: PresetResponse? = null
    private var deviceState: SettingsPacket? = null
    /**
     * Setting values compared with deviceState.settingValue and sent by writeCommand: 0 for step
     * zero, 2 or 3 for step one, and 2 for step two; 1 is sent only by the preset delayed retry at
     * step two.
     */
    private var stateInit = 0
    private val stateEnabled = 1
    private var stateDone = 3
    private var stateReady = 2
    private lateinit var bleIOQueue: BleIoQueue
    /**
     * Counts read resends and is never reset, so a view model makes at most two read resends in
     * its lifetime.
     */
    private var statusRetries = 0
    /**
     * Counts write resends; only dispatchRetry resets it, so each user retry allows two more
     * resends.
     */
    private var ioRetries = 0

    init {
        bindProduct(product)
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            this.initState()
        } else {
            val coordinator =
                BleIOManager.getInstance(ApplicationController.getAppContext())
            // The !! throws if either the manager or the queue for this host address is null.
            this.bleIOQueue = coordinator?.getQueue(product.hostAddress)!!
            retryEnabled.set(true)
            subscribeReadState()
        }
    }

    /** Send BLE Read Command For Device Setting. */
    fun subscribeReadState() {
        // Progress is reset only when idle, so a resend while a command is in flight keeps it at
        // 0.
        if (progressCount.value == null || progressCount.value == 1) {
            progressCount.postValue(0)
        }
        // With no familyInfo no read is sent, and progressCount stays at 0.
        product.familyInfo?.let {
            BleCommands.sendReadCommand(product,
                it.familyValue,
                bleIOQueue,
                object : BleCallbacks.PacketCallback {
                    override fun onRetry() {
                        // Trace: statusRetries 0 resends, 1 resends, and at 2 the read gives up.
                        if (statusRetries <= 1) {
                            statusRetries++
                            subscribeReadState()
                        } else {
                            progressCount.postValue(1)
                            connectedFlag.postValue(true)
                        }
                    }

                    override fun onPacket(
                        gattCharacteristic: BluetoothGattCharacteristic?, packet: BlePacket
                    ) {
                        if (!packet.isError && !packet.isTimeout) {
                            val readData = packet.data
                            // After one good read, retry stays disabled for the rest of this view
                            // model's life.
                            retryEnabled.set(false)
                            // Non-preset devices whose uiTypeId is in the feature's UI type codes
                            // map through isWarmUpEnabled; the others map through
                            // mapWarmUpSetting.
                            stepIndex.set(
                                if (product.familyInfo?.familyValue == FAMILY_PRESET) {
                                    // A null payload leaves latestData null, and the !! on the
                                    // next line then throws.
                                    latestData = readData?.let { data -> PresetResponse(data) }
                                    OutletManager.getOppMode(latestData!!)
                                } else {
                                    deviceState = SettingsPacket(readData!!)
                                    if (product.feature!!.getUiTypeCodes().contains(product.typeValue!!.uiTypeId)) {
                                        OutletManager.isWarmUpEnabled(deviceState!!)
                                    } else {
                                        OutletManager.mapWarmUpSetting(deviceState!!)
                                    }
                                },
                            )
                        } else {
                            errorFlag.postValue(true)
                        }
                        // Both outcomes end the progress state; only onRetry resends.
                        progressCount.postValue(1)
                    }
                },
                product.slotNumber,
                product.keyCode)
        }
    }

    /**
     * Bind Product Device [ValveDevice]
     *
     * @param product [ValveDevice]
     */
    private fun bindProduct(product: ValveDevice) {
        this.product = product
        // modeFlag is true for every family except the preset one, including when familyInfo is
        // null.
        this.modeFlag.set(product.familyInfo?.familyValue != FAMILY_PRESET)
    }

    /** Function To Do Task To Set BLE Write State. */
    fun updateStepOne() {
        this.stepIndex.set(1)
        if (product.familyInfo!!.familyValue != FAMILY_PRESET) {
            // UI-type devices allow a change unless the setting is already 2 (stateReady), and the
            // others unless it is already 3 (stateDone). For example, a non-UI-type device reading
            // 3 disables the button.
            if (product.feature!!.getUiTypeCodes().contains(product.typeValue!!.uiTypeId)) updateStateReady()
            else {
                updateStateDone()
            }
        } else {
            // At step one, a preset device allows a change only when its warm-up (OPP) is on. Step
            // two (updateStepTwo) requires it to be off.
            changeButtonState.set(latestData!!.isOpp)
        }
    }

    /** Function To Do Task To Reset BLE Write State. */
    fun updateStepZero() {
        this.stepIndex.set(0)
        if (product.familyInfo!!.familyValue != FAMILY_PRESET) {
            // Step zero allows a change unless the setting already equals 0 (stateInit); preset
            // devices always allow it.
            changeButtonState.set(deviceState!!.settingValue != stateInit)
        } else {
            changeButtonState.set(true)
        }
    }

    /** Function To Do Task OnClick of BLE Write Change. */
    fun onSaveClicked() {
        // Outside demo mode this only raises busyFlag when a change is allowed; this method itself
        // sends nothing over BLE.
        if (OutletCommands.getDemonstrationMode() == "TRUE") writeDefaultPayload() else {
            if (changeButtonState.get()!!) busyFlag.value = true
        }
    }

    /** Function To Do Task To Update Demo Data. */
    private fun writeDefaultPayload() {
        val dao = DemoSettingDao(ApplicationController.getAppContext())
        // The stored response is the fallback payload whenever the step matches no branch below,
        // such as preset at step zero or settings at step two.
        val setting = dao.findSetting(product.hostAddress, "0", "3")
        var payload = setting?.response
        val flag = product.familyInfo?.familyValue == FAMILY_PRESET
        if (flag) {
            if (stepIndex.get() == INDEX_ONE) {
                payload = PRESET_DEMO_ONE
            } else if (stepIndex.get() == INDEX_TWO) {
                payload = PRESET_DEMO_TWO
            }
        } else {
            if (stepIndex.get() == 0) {
                payload = SETTINGS_DEMO_ONE
            } else if (stepIndex.get() == INDEX_ONE) {
                payload = SETTINGS_DEMO_TWO
            }
        }
        // Without a host address nothing is stored, yet writeSuccess is still set.
        product.hostAddress?.let {
            dao.updateResponse(
                payload, it, "0", "3"
            )
        }
        // LiveData.setValue requires the main thread, unlike the postValue calls in the BLE
        // callbacks.
        writeSuccess.value = true
    }

    /** Update Change Button State Against The Ready State. */
    private fun updateStateReady() {
        changeButtonState.set(deviceState!!.settingValue != stateReady)
    }

    /** Update Change Button State Against The Done State. */
    private fun updateStateDone() {
        changeButtonState.set(deviceState!!.settingValue != stateDone)
    }

    /** Initialise Demo Data. */
    private fun initState() {
        val db = DemoSettingDao(ApplicationController.getAppContext())
        // Seeds the demo table when it is missing or empty, so the lookup below can find a row.
        if (db.allSettings == null || db.allSettings?.size == 0) {
            db.importSettings()
        }
        val setting = db.findSetting(product.hostAddress, "0", "3")
        val deviceReading = setting?.response
        val deviceMode: Int = if (product.familyInfo?.familyValue == FAMILY_PRESET) {
            // The stored response is text and is turned into bytes before parsing, just as a BLE
            // read would be.
            latestData = PresetResponse(ByteUtils.parseResponseBytes(deviceReading))
            OutletManager.getOppMode(latestData!!)
        } else {
            deviceState = SettingsPacket(ByteUtils.parseResponseBytes(deviceReading))
            if (product.feature!!.getUiTypeCodes().contains(product.typeValue!!.uiTypeId)) OutletManager.isWarmUpEnabled(
                deviceState!!
            ) else {
                OutletManager.mapWarmUpSetting(deviceState!!)
            }
        }
        stepIndex.set(deviceMode)
    }

    /** Write Command For Device Setting. */
    private fun writeCommand(data: Int, mode: Int) {
        // Same idle check as the read, so resends do not flicker the progress state.
        if (progressCount.value == null || progressCount.value == 1) {
            progressCount.postValue(0)
        }
        BleCommands.sendWriteCommand(product,
            product.familyInfo!!.familyValue,
            bleIOQueue,
            object : BleCallbacks.PacketCallback {
                override fun onRetry() {
                    // Trace: ioRetries 0 and 1 resend, and at 2 the write reports a disconnect.
                    if (ioRetries <= 1) {
                        ioRetries++
                        writeCommand(data, mode)
                    } else {
                        disconnected.postValue(true)
                        progressCount.postValue(1)
                    }
                }

                override fun onPacket(
                    gattCharacteristic: BluetoothGattCharacteristic?, packet: BlePacket
                ) {
                    if (!packet.isError && !packet.isTimeout) {
                        val readData = packet.data
                        val flag = product.familyInfo?.familyValue == FAMILY_PRESET
                        val isSuccess =
                            if (flag) (readData!![3] == 0x01.toByte()) else readData!![5] == 0x01.toByte()
                        if (!isSuccess) writeFailure.postValue(true)
                        else writeSuccess.postValue(true)
                    } else {
                        val flag = product.familyInfo?.familyValue == FAMILY_PRESET
                        // Only the preset family resends after an error or timeout packet.
                        // ioRetries is shared with onRetry and reset for each new write, so at most
                        // two resends happen per write.
                        if (flag && ioRetries <= 1) {
                            ioRetries++
                            writeCommand(data, mode)
                            // The return skips the final progress update, so progress stays at 0
                            // while the resend is in flight.
                            return
                        } else {
                            writeFailure.postValue(true)
                        }

                    }
                    progressCount.postValue(1)
                }
            },
            mode,
            data,
            product.slotNumber,
            product.keyCode)
    }

    /** Function To Do Task To Update Step Two. */
    fun updateStepTwo() {
        stepIndex.set(2)
        if (product.familyInfo!!.familyValue != FAMILY_PRESET) {
            // Step two allows a change unless the setting is already stateReady.
            changeButtonState.set(
                !(deviceState!!.settingValue == stateReady)
            )
        } else {
            changeButtonState.set(!latestData!!.isOpp)
        }
    }

    /** Resend The Setting Of The Selected Step For The Device Family. */
    fun dispatchRetry() {
        ioRetries = 0
        if (product.familyInfo?.familyValue == FAMILY_PRESET) {
            // The preset family writes after a five-second wait; the other families write at once.
            scheduleDelayedRetry()
        } else {
            sendStateCommand()
        }
    }

    /** Write The Setting For The Selected Step. */
    private fun sendStateCommand() {
        when {
            // Every write here uses mode 0. Step one's value follows the same UI-type test as
            // updateStepOne, so it writes the value that updateStepOne checks against.
            stepIndex.get() == INDEX_ZERO -> writeCommand(stateInit, 0)
            stepIndex.get() == INDEX_ONE -> writeCommand(
                if (product.feature!!.getUiTypeCodes().contains(
                        product.typeValue!!.uiTypeId
                    )
                ) stateReady else stateDone, 0
            )
            stepIndex.get() == INDEX_TWO -> {
                writeCommand(stateReady, 0)
            }
        }
    }

    /** Schedule A Delayed Write For The Selected Step. */
    private fun scheduleDelayedRetry() {
        if (progressCount.value == null || progressCount.value == 1) {
            // Assigns value directly, so this must run on the main thread.
            progressCount.value = 0
        }
        // The callback runs on the main looper 5000 ms later and writes for whatever step is
        // selected at that time.
        Handler(Looper.getMainLooper()).postDelayed({ retryDelayed() }, 5000)
    }

    /** Write The Setting For The Selected Step After The Delay. */
    private fun retryDelayed() {
        // Preset step one writes 0 and step two writes 1; any other step writes nothing.
        when (stepIndex.get()) {
            INDEX_ONE -> {
                writeCommand(
                    stateInit, 0
                )
            }
            INDEX_TWO -> {
                writeCommand(
                    stateEnabled, 0
                )
            }
        }
    }

    companion object {
        private const val INDEX_ZERO = 0
        private const val INDEX_ONE = 1
        private const val INDEX_TWO = 2

        /** Family value of devices answering with preset packets. */
        private const val FAMILY_PRESET = 1

        /** Demo payloads stored per selected step. */
        private const val PRESET_DEMO_ONE = "66, 1, 10,  0, 1, 204, 0, 249, 0,0,6,144,9"
        private const val PRESET_DEMO_TWO = "66, 1, 10,  1, 1, 204, 0, 249, 0,0,6,144,9"
        private const val SETTINGS_DEMO_ONE = "-86, 85, 0, -68, 1, 0, 68"
        private const val SETTINGS_DEMO_TWO = "-86, 85, 0, -68, 1, 3, 67"
    }
}
