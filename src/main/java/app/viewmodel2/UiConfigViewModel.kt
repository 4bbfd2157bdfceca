/*
 * Reads and toggles one UI configuration switch on a valve device, either over BLE or, in
 * demonstration mode, through stored demo settings. The constructor picks the source: the "TRUE"
 * mode loads a stored preset response, and any other mode opens the device's BLE queue and reads
 * the config. Family 1 devices track the switch through a preset response's bit 1, and other
 * families through the duty cycle of a sensor packet. toggleSwitch flips only local state, and
 * applyUiConfig then sends it. Each BLE operation sets queueState to 0 while busy and to 1 when
 * done.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.BleIoQueueFactory
import app.ble.gcs.ByteUtils
import app.ble.gcs.GcsCommands
import app.ble.BleCallbacks
import app.ble.BlePacket
import demo.DemoSettingDao
import app.errors.SensorPacket
import app.logging.AppLogger
import app.network2.BleIOManager
import app.response.PresetResponse
import app.product.OutletCommands
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController

class UiConfigViewModel(
        private val product: ValveDevice,
        private val uiPort: Int
) : ViewModel() {

    /**
     * The on/off state bound to the UI; it is set from switchOn for family 1 and from configValue
     * for the other families.
     */
    val switchState = ObservableField<Boolean>()
    /**
     * Set true when a read reply is an error or timeout packet.
     */
    val commandPending = MutableLiveData<Boolean>(false)
    val readTimeout = MutableLiveData<Boolean>(false)
    val writeError = MutableLiveData<Boolean>(false)
    val writeTimeout = MutableLiveData<Boolean>(false)
    val updated = MutableLiveData<Boolean>(false)
    val writeSuccess = MutableLiveData<Boolean>(false)

    /**
     * Assigned only when not in demonstration mode; in that mode any BLE read or write would throw
     * because it is uninitialized.
     */
    private lateinit var bleIOQueue: BleIoQueue

    val queueState = MutableLiveData<Int>()
    val isSwitchOn: Boolean get() = switchOn

    /**
     * Family 1 source; toggleSwitch derives switchCommand from its bytes.
     */
    private var uiConfig: PresetResponse? = null
    /**
     * Source for the other families; its duty cycle is sent by writeUiConfig and changed by
     * toggleSwitch.
     */
    private var configFrame: SensorPacket? = null
    /**
     * Shared by writeUiConfig and writeLegacyUiConfig and never reset in this class.
     */
    private var writeRetryCount = 0
    private var readRetryCount = 0
    private var switchCommand: Byte = 0
    private var switchOn = false
    /**
     * Duty cycle from the last successful non-family-1 read; 1 shows the switch off, and any other
     * value, including the initial 0, shows it on.
     */
    private var configValue = 0
    // "TRUE" when the UI config is read from and written to stored settings instead of over BLE
    private var switchMode = "FALSE"

    init {
        AppLogger.verbose(
                "Product valveTypeID: ${product.typeValue?.valveTypeId}"
        )
        AppLogger.verbose(
                "Product Type: ${product.typeValue?.productType}"
        )

        // The !! throws if no mode string is returned; only the exact string "TRUE" selects stored
        // settings.
        switchMode = OutletCommands.getDemonstrationMode()!!

        if (switchMode == "TRUE") {
            loadStoredConfig()
        } else {
            // The !! throws if no manager or no queue exists for the host address.
            bleIOQueue =
                    BleIOManager.getInstance(ApplicationController.context)
                            ?.getQueue(product.hostAddress)!!
            readUiConfig()
        }
    }

    /**
     * Reads the config once over BLE and fills switchState from the reply. On an error or a final
     * timeout it falls back to the current switchOn or configValue.
     */
    private fun readUiConfig() {
        if (queueState.value != null) {
            if (queueState.value == 1) {
                queueState.postValue(0)
            }
        } else {
            queueState.postValue(0)
        }
        // family 1 keeps its UI config in a preset response read from port 0
        val resolvedPort =
                if (product.familyInfo?.familyValue == 1) 0
                else uiPort

        BleCommands.queueReadUiConfig(
                product,
                bleIOQueue,
                object : BleCallbacks.PacketCallback {
                    override fun onPacket(
                            characteristic: BluetoothGattCharacteristic?,
                            packet: BlePacket
                    ) {
                        val data = packet.data
                        // On an error or timeout packet the switch keeps its earlier state. Family
                        // 1 reuses switchOn, and the others re-derive it from configValue, so a
                        // failed first read with configValue 0 shows on.
                        if (packet.isError || packet.isTimeout) {
                            commandPending.postValue(true)

                            if (product.familyInfo?.familyValue == 1) {
                                switchState.set(switchOn)
                            } else {
                                updateSwitchState()
                            }
                        } else {
                            AppLogger.verbose("readGCSUiConfig Success")

                            if (product.familyInfo?.familyValue == 1) {
                                uiConfig = PresetResponse(data!!)
                                // switchOn takes ByteUtils.isBit1Clear over the preset bytes;
                                // toggleSwitch later changes the same bit through setBit1 and
                                // clearBit1.
                                switchOn =
                                        ByteUtils.isBit1Clear(uiConfig!!.getBytes())
                                switchState.set(switchOn)
                            } else {
                                // Needs non-null data: with null, configFrame stays null and the
                                // !! on the next line throws.
                                configFrame = data?.let { SensorPacket(it) }
                                configValue = configFrame!!.dutyCycle
                                updateSwitchState()
                            }
                        }

                        // Posted after every reply, success or error, so observers always see the
                        // read end.
                        queueState.postValue(1)
                    }

                    override fun onTimeout() {
                        // Values 0 and 1 allow another read, so the read runs at most three times
                        // before readTimeout is posted.
                        if (readRetryCount <= 1) {
                            readRetryCount++
                            AppLogger.verbose("readGCSUIConfigRetryCount $readRetryCount")
                            readUiConfig()
                        } else {
                            AppLogger.verbose("readGCSUiConfig time out")
                            readTimeout.postValue(true)

                            if (product.familyInfo?.familyValue == 1) {
                                switchState.set(switchOn)
                            } else {
                                updateSwitchState()
                            }
                            queueState.postValue(1)
                        }
                    }
                },
                resolvedPort
        )
    }

    /**
     * Writes configFrame to uiPort. It needs a prior successful non-family-1 read, because
     * configFrame!! throws while configFrame is null.
     */
    private fun writeUiConfig() {
        if (queueState.value != null) {
            if (queueState.value == 1) {
                queueState.postValue(0)
            }
        } else {
            queueState.postValue(0)
        }
        GcsCommands.queueWriteGcsUiConfig(
                product,
                bleIOQueue,
                object : BleCallbacks.PacketCallback {
                    override fun onPacket(
                            characteristic: BluetoothGattCharacteristic?,
                            packet: BlePacket
                    ) {
                        val data = packet.data
                        if (packet.isError || packet.isTimeout) {
                            writeError.postValue(true)
                            switchState.set(switchOn)
                        } else {
                            // Byte 5 equal to 1 counts as success; any other value is reported as
                            // a write error, and switchState is set back to switchOn.
                            if (data!![5].toInt() == 1) {
                                AppLogger.verbose("writeGCSUIConfiguration Success")
                                writeSuccess.postValue(true)
                            } else {
                                writeError.postValue(true)
                                switchState.set(switchOn)
                            }
                        }
                        queueState.postValue(1)
                    }

                    override fun onTimeout() {
                        if (writeRetryCount <= 1) {
                            writeRetryCount++
                            AppLogger.verbose("writeGCSUIConfigRetryCount $writeRetryCount")
                            writeUiConfig()
                        } else {
                            AppLogger.verbose("writeGCSUiConfig time out")
                            writeTimeout.postValue(true)
                            switchState.set(switchOn)
                            queueState.postValue(1)
                        }
                    }
                },
                configFrame!!,
                uiPort
        )
        // Runs right after the write is queued, before any reply arrives; duty cycle 1 shows off
        // and any other value shows on, the same rule as updateSwitchState.
        switchState.set(configFrame!!.dutyCycle != 1)
    }

    /**
     * Sends switchCommand with the product's slot number and key code through the factory write.
     * Success here is byte 3 equal to 1 rather than byte 5.
     */
    private fun writeLegacyUiConfig() {
        if (queueState.value != null) {
            if (queueState.value == 1) {
                queueState.postValue(0)
            }
        } else {
            queueState.postValue(0)
        }

        BleIoQueueFactory.enqueueWriteOppConfiguration(
                product,
                bleIOQueue,
                object : BleCallbacks.PacketCallback {
                    override fun onPacket(
                            characteristic: BluetoothGattCharacteristic?,
                            packet: BlePacket
                    ) {
                        val data = packet.data
                        if (packet.isError || packet.isTimeout) {
                            writeError.postValue(true)
                            switchState.set(switchOn)
                        } else {
                            if (data!![3].toInt() == 1) {
                                AppLogger.verbose("writeLegacyUIConfig Success")
                                writeSuccess.postValue(true)
                            } else {
                                writeError.postValue(true)
                                switchState.set(switchOn)
                            }
                            queueState.postValue(1)
                        }
                        queueState.postValue(1)
                    }

                    override fun onTimeout() {
                        if (writeRetryCount <= 1) {
                            writeRetryCount++
                            AppLogger.verbose("writeGCSUIConfigRetryCount $writeRetryCount")
                            writeLegacyUiConfig()
                        } else {
                            AppLogger.verbose("writeLegacyUIConfig time out")
                            writeTimeout.postValue(true)

                            // After the last retry, family 1 reverts to switchOn and the other
                            // families re-derive the state from configValue.
                            if (product.familyInfo?.familyValue == 1) {
                                switchState.set(switchOn)
                            } else {
                                updateSwitchState()
                            }
                            queueState.postValue(1)
                        }
                    }
                },
                3,
                switchCommand.toInt(),
                product.slotNumber,
                product.keyCode
        )
    }

    /**
     * Imports the default demo settings when the store is null or empty. It then reads this host's
     * stored response and parses it as a preset response; demoSetting!! throws if no setting
     * matches.
     */
    private fun loadStoredConfig() {
        val demoSettingDao = DemoSettingDao(ApplicationController.context)

        if (demoSettingDao.allSettings == null || demoSettingDao.allSettings!!.size == 0) {
            demoSettingDao.importSettings()
        }

        val demoSetting =
                demoSettingDao.findSetting(
                        product.hostAddress,
                        "0",
                        "15"
                )

        val bytes =
                ByteUtils.parseResponseBytes(demoSetting!!.response)
        uiConfig = PresetResponse(bytes)
        // Same bit rule as the family 1 BLE read, so stored and device configs show the switch the
        // same way.
        switchOn = ByteUtils.isBit1Clear(uiConfig!!.getBytes())
        switchState.set(switchOn)
    }

    /**
     * Stores one of two fixed response strings, picked by the current switchState, under the same
     * host and keys that loadStoredConfig reads; switchState must be non-null.
     */
    private fun writeSwitchCommand() {
        val demoSettingDao = DemoSettingDao(ApplicationController.context)

        val status =
                if (switchState.get()!!)
                        "70, 1, 4, 0, 1, 0, 0"
                else "70, 1, 4, 0, 1, 0, 2"

        demoSettingDao.updateResponse(
                status,
                product.hostAddress.toString(),
                "0",
                "15"
        )
        // Uses setValue rather than postValue, so this path must run on the main thread.
        writeSuccess.value = true
    }

    /**
     * Changes switchState only when the product's uiTypeId is among the feature's UI codes:
     * configValue 1 gives off and any other value gives on. Other products keep their current
     * state, and feature and typeValue must be non-null.
     */
    fun updateSwitchState() {
        val uiCodes =
                product.feature!!
                        .getUiTypeCodes()
        if (uiCodes.contains(
                        product.typeValue!!
                                .uiTypeId
                )
        ) {
            if (configValue == 1) {
                switchState.set(false)
            } else {
                switchState.set(true)
            }
        }
    }

    fun applyUiConfig() {
        if (switchMode == "TRUE") {
            writeSwitchCommand()
        } else {

            // Set with setValue rather than postValue, so applyUiConfig must be called on the main
            // thread.
            if (queueState.value != null) {
                if (queueState.value == 1) {
                    queueState.value = 0
                }
            } else {
                queueState.value = 0
            }

            val uiCodes =
                    product.feature!!
                            .getUiTypeCodes()
            // Products whose uiTypeId is in the feature's UI codes use the frame write, and all
            // others use the legacy write.
            if (uiCodes.contains(
                            product.typeValue!!
                                    .uiTypeId
                    )
            ) {
                writeUiConfig()
            } else {
                // The legacy write starts 5000 ms later on the main looper, and queueState stays 0
                // throughout that wait.
                Handler(Looper.getMainLooper())
                        .postDelayed(
                                Runnable { writeLegacyUiConfig() },
                                5000
                        )
            }
        }
    }

    /**
     * Flips only local state and sets updated; nothing reaches the device until applyUiConfig.
     * switchState must be non-null for family 1, and configFrame for the other families.
     */
    fun toggleSwitch() {
        if (product.familyInfo?.familyValue == 1) {

            if (switchState.get()!!) {
                switchState.set(false)
                // Turning off uses ByteUtils.setBit1 and turning on uses clearBit1 on the preset
                // bytes; the result is narrowed to a Byte for the legacy write.
                switchCommand =
                        ByteUtils.setBit1(uiConfig!!.getBytes()).toByte()
            } else {
                switchState.set(true)
                switchCommand =
                        ByteUtils.clearBit1(uiConfig!!.getBytes()).toByte()
            }
        } else {
            // The new duty cycle is the opposite of the last read's configValue: 0 becomes 1
            // (off), and any other value becomes 0 (on).
            if (configValue == 0) {
                configFrame!!.setDutyCycle(1)
                switchState.set(false)
            } else {
                configFrame!!.setDutyCycle(0)
                switchState.set(true)
            }
        }

        // updated uses setValue, so toggleSwitch must be called on the main thread.
        updated.value = true
    }
}
