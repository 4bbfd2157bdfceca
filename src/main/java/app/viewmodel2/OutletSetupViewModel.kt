/*
 * Runs a two-outlet setup flow for a Bluetooth valve. It reads the valve's UI configuration and
 * per-outlet configuration, lets the user swap which fitting sits on which outlet, and writes the
 * chosen arrangement back. For some products it also writes temperature limits and re-sends the
 * stored presets. Each device step is queued on the BleIoQueue for the product's host address, and
 * the next step starts from that step's callback. Per-outlet values are cached in
 * DbPreferenceStore under keys built from the product address, and later steps read them back. The
 * path depends on whether familyInfo.familyValue is 1 and on whether the UI type id is among the
 * feature's UI type codes. progressState and the LiveData events report results to observers.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.ble.gcs.BleCommands
import app.ble.gcs.GcsCommands
import app.errors.ConfigPacket
import app.errors.DeviceInfo
import app.logging.AppLogger
import app.model3.WebsiteLink
import app.network2.BleIOManager
import app.product.ShowerProduct
import app.product.ValveDevice
import app.response.PresetResponse
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * product must have non-null familyInfo, typeValue and feature, because the code dereferences them
 * with !!. uiPort is sent with the UI config read and the settings write, and it changes from 0 to
 * 1 after a failed UI config read.
 */
class OutletSetupViewModel(
    private val product: ValveDevice,
    private var uiPort: Int
) : ViewModel() {

    // --- Observable Fields ---
    private var swapped: Boolean = false
    /**
     * For family 1, swapped above is true when bit 0 of the UI config is clear. For other
     * families, these two fields hold raw bytes 6 and 7 of the UI config reply, and
     * refreshSwapState redraws the icons from them.
     */
    private var outlet0Type: Int = 0
    private var outlet1Type: Int = 0
    /**
     * toggleSwap flips this and onSetupStart resets it to false. It tracks only the user's toggle,
     * not what the device reports.
     */
    val swapState = ObservableField(false)
    /**
     * init sets this same text again, then replaces it with the alternative text when
     * isSpecialProduct is true.
     */
    val headingText = ObservableField<String>(
        ApplicationController.getContext()!!.getString(R.string.configure_the_outlets_to_match_your_shower_fittings_below_make_sure_the_correct_fitting_is_matched_to_its_outlet_heading_only_change_if_the_outlet_does_not_match_your_app_selection)
    )
    /**
     * Drawable resource ids for the two outlet pictures. updateOutletIcons sets them for family 1
     * and writeSwipeFlags sets them for other families.
     */
    val outlet1IconData = ObservableField<Int>()
    val outlet2IconData = ObservableField<Int>()
    /**
     * Set to false on failure paths: an error reply to the settings write, retryRefresh giving up
     * after timeouts, and retryPairing giving up.
     */
    val errorData = ObservableField<Boolean>()

    // --- Live Events / State ---
    val swipeTimeoutEvent = MutableLiveData(false)
    /**
     * Each timeout event is set true once its retry helper gives up. Nothing in this class sets
     * them back to false.
     */
    val readTimeoutEvent = MutableLiveData(false)
    val writeTimeoutEvent = MutableLiveData(false)
    val configTimeoutEvent = MutableLiveData(false)
    val outletTimeoutEvent = MutableLiveData(false)
    /**
     * Signals a successful end in several cases: the settings write succeeded for family 1, the
     * outlet types already matched, the outlet writes finished, a one-outlet pairing is ready, or
     * every preset was re-sent.
     */
    val outletDoneEvent = MutableLiveData(false)
    val loadingEvent = MutableLiveData(false)
    /**
     * Holds 0 while a device step runs and 1 when a chain finishes or gives up. Steps set 0 only
     * when the value is null or 1, so any other value is left as it is.
     */
    val progressState = MutableLiveData<Int>()

    // --- Navigation ---
    val navigationEvent = MutableLiveData<WebsiteLink>()

    // --- Internal BLE ---
    private val gcsDevice: BleIoQueue
    /**
     * Configuration packets for outlets 0 and 1, filled by the readOutletConfig chain only when
     * isSpecialProduct is true. writeTemperatureMax uses them as the source of the temperature
     * limits.
     */
    private var outlet0Data: ConfigPacket? = null
    private var outlet1Data: ConfigPacket? = null

    // --- Retry Counters ---
    private var readRetryCount = 0
    /**
     * Each retry counter is shared by every attempt of its step and is not reset in this class.
     * The <= 1 test passes for the values 0 and 1, so a step gets at most two retries over the
     * life of the view model. outletRetryCount covers both outlet reads and writeRetryCount covers
     * both temperature writes.
     */
    private var outletRetryCount = 0
    private var writeRetryCount = 0
    /**
     * Used by retryPairing after a failed outlet type write. Its retries restart from
     * readOutletStatus, not from the write itself.
     */
    private var retryCount = 0

    // --- Feature Flags ---
    private var isSpecialProduct = false

    // --- Local Data ---
    private var uiConfig: PresetResponse? = null

    /**
     * The order of these steps matters. The queue must exist before any request, and
     * loadDualOutletFlag must run before the isSpecialProduct test below. readUiConfig only queues
     * a request, so its reply can arrive after init returns.
     */
    init {
        // Both !! calls throw if the manager or the queue for hostAddress is missing, so the view
        // model cannot be built for an unknown device.
        gcsDevice = BleIOManager
            .getInstance(ApplicationController.getContext())!!
            .getQueue(product.hostAddress)!!
        outletDoneEvent.setValue(false)
        readUiConfig()

        loadDualOutletFlag()
        headingText.set(
            ApplicationController.getContext()!!
                .getString(R.string.configure_the_outlets_to_match_your_shower_fittings_below_make_sure_the_correct_fitting_is_matched_to_its_outlet_heading_only_change_if_the_outlet_does_not_match_your_app_selection)
        )
        val familyValue = product.familyInfo!!.familyValue
        // Only families other than 1 cache the per-outlet configs in the preference store.
        // computeSwipeAction and writeOutletType later parse those cached bytes.
        if (familyValue != 1) {
            activatePairing()
        }
        if (isSpecialProduct) {
            headingText.set(
                ApplicationController.getContext()!!
                    .getString(R.string.configure_the_outlets_to_match_your_shower_fittings_below_make_sure_the_correct_fitting_is_matched_to_its_outlet_heading_only_change_if_the_outlet_does_not_match_your_app_selection_mode_ng)
            )
            // Reads outlet 0, then outlet 1 from outlet 0's callback, filling outlet0Data and
            // outlet1Data.
            readOutletConfig(0)
        }
    }

    @Synchronized
    private fun activatePairing() {
        val outletNumber = product.outletNumber;
        for (i in 0..<outletNumber) {
            AppLogger.getInstance()
                .verbose("Activate Pairing: getGCSOutletNameFromId Outlets No - $i");
            GcsCommands.queueReadOutletConfig(product, gcsDevice,
                OutletReadCallback(i, this),
                i);
        }
    }

    /**
     * Handles one outlet's config read from activatePairing and caches the result. The cache keys
     * use the packet's configType rather than index, so each reply fills the slot that its own
     * packet names.
     */
    private inner class OutletReadCallback(
        private val index: Int,
        private  val viewModel: OutletSetupViewModel
    ) : BleCallbacks.PacketCallback {

        /**
         * A timeout only bumps readRetryCount, which all outlets share, and logs. This callback
         * queues no new read.
         */
        override fun onTimeout() {
            AppLogger.getInstance()
                .verbose("Activate Pairing: readOutletConfigData onTimeOut" + index);
            AppLogger.getInstance()
                .verbose("Activate Pairing: readOutletConfigData readOutletConfigDataRetryCount" + readRetryCount);
            if (readRetryCount <= 1) {
                readRetryCount++;
                // Returns unless this is the first timeout overall (the count is now 1) and this
                // callback belongs to the last outlet, where index + 1 == outletNumber.
                if (readRetryCount != 1 || product.outletNumber != index + 1) {
                    return;
                }
                AppLogger.getInstance()
                    .verbose("dismissProgressDialog: readOutletConfigData RETRY_COUNT completed" + index);
            } else {
                AppLogger.getInstance()
                    .verbose("dismissProgressDialog: readOutletConfigData onTimeOut" + index);
            }
        }

        override fun onData(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
            AppLogger.getInstance().warn("Activate Pairing: readOutletConfigData onData" + index);
            val data: String;
            // Only a reply that neither reported an error nor timed out is cached.
            if (!packet.error() && !packet.timedOut()) {
                val bytes = packet.bytes
                val configPacket = if (bytes == null) null else ConfigPacket(bytes);
                AppLogger.getInstance()
                    .warn("Activate Pairing: readOutletConfigData !packet.error()" + index);
                // Throws when a successful reply carries no bytes.
                configPacket!!

                AppLogger.getInstance()
                    .verbose("Outlets id - " + configPacket.configType);

                // Stores the raw bytes as contentToString text, for example "[1, -12, 3]".
                // computeSwipeAction and writeOutletType strip and split this text back into
                // signed byte values.
                app.analytics2.DbPreferenceStore.putString(
                    ApplicationController.getContext(),
                    product.address + "_OUTLET_CONFIGURATION_" + configPacket.configType,
                    packet.bytes.contentToString()
                );
                // The label is stored only when getOutletLabel returns one for this subtype.
                // Otherwise any earlier label stays in the store.
                val label = ShowerProduct.getOutletLabel(configPacket.configSubtype);
                label?.let {
                    app.analytics2.DbPreferenceStore.putString(
                        ApplicationController.getContext(),
                        product.address + "_" + configPacket.configType,
                        label
                    );
                }


                // Limits and subtype are cached per configType. The swipe methods compare the
                // _OUTLET_TYPE_ values against their target pairs.
                app.analytics2.DbPreferenceStore.putInt(
                    ApplicationController.getContext(),
                    product.address + "_TEMPERATURE_MAX_" + configPacket.configType,
                    configPacket.upperLimit
                );
                app.analytics2.DbPreferenceStore.putInt(
                    ApplicationController.getContext(),
                    product.address + "_TEMPERATURE_MIN_" + configPacket.configType,
                    configPacket.lowerLimit
                );
                app.analytics2.DbPreferenceStore.putInt(
                    ApplicationController.getContext(),
                    product.address + "_FLOW_RATE_MAX_" + configPacket.configType,
                    configPacket.levelA
                );
                app.analytics2.DbPreferenceStore.putInt(
                    ApplicationController.getContext(),
                    product.address + "_FLOW_RATE_MIN_" + configPacket.configType,
                    configPacket.levelB
                );
                app.analytics2.DbPreferenceStore.putInt(
                    ApplicationController.getContext(),
                    product.address + "_OUTLET_TYPE_" + configPacket.configType,
                    configPacket.configSubtype
                );
                data = "readOutletConfigData: AppConstants.OUTLET_TYPE: " + product.address + "_OUTLET_TYPE_" + configPacket.configType;
            } else {
                AppLogger.getInstance()
                    .verbose("dismissProgressDialog: readOutletConfigData packet.error()" + index);
                AppLogger.getInstance()
                    .verbose("Activate Pairing: readOutletConfigData packet.error()" + index);
                data = "Outlets.error() - $index";
            }

            AppLogger.getInstance().verbose(data)

            // Logs completion only for the reply of the last outlet index.
            if (product.outletNumber == index + 1) {
                AppLogger.getInstance()
                    .verbose("Activate Pairing: readOutletConfigData " + index);
                AppLogger.getInstance()
                    .verbose("dismissProgressDialog: readOutletConfigData --$index")
            }
        }
    }

    /**
     * Reads one outlet's configuration using slotNumber and keyCode. Errors and timeouts go to
     * retryOutletRead, and success goes to onOutletTemperature, which chains outlet 1 after outlet
     * 0.
     */
    private fun readOutletConfig(outletIndex: Int) {
        if (progressState.value == null || progressState.value == 1) {
            progressState.value = 0
        }

        BleCommands.readOutletConfiguration(
            product, gcsDevice,
            object : BleCallbacks.PacketCallback {

                override fun onTimeout() {
                    retryOutletRead(outletIndex)
                }

                override fun onData(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (packet.error() || packet.timedOut()) {
                        retryOutletRead(outletIndex)
                    } else {
                        onOutletTemperature(outletIndex, packet)
                    }
                }
            },
            outletIndex,
            product.slotNumber,
            product.keyCode
        )
    }

    // ----------------------------
// Utility encode methods
// ----------------------------

    private fun encodeOutletFlags(outlet1: Boolean, outlet2: Boolean, outlet3: Boolean): Int {
        // Sets bits 2, 3 and 4 for outlets 1, 2 and 3. For example, outlets 1 and 2 give 0x04 +
        // 0x08 = 0x0C. The bits never overlap, so + here works the same as or.
        var result = 0
        if (outlet1) result += 0x04
        if (outlet2) result += 0x08
        if (outlet3) result += 0x10
        return result
    }

    /**
     * Packs capacity and powerLevel into three bytes. For example, capacity 40, powerLevel 10,
     * outlets 1 and 2 work out as follows. temp = 400 = 0x190, so byte2 = 0x01 or 0x0C = 0x0D and
     * byte3 = 0x90. byte4 = 40 = 0x28.
     */
    private fun buildPresetPayload(
        outlet1: Boolean,
        outlet2: Boolean,
        outlet3: Boolean,
        preset: DeviceInfo
    ): ByteArray {
        val capacity = preset.capacity
        val temperature = preset.powerLevel

        val temp = capacity * 10
        val outletFlags = encodeOutletFlags(outlet1, outlet2, outlet3)

        // The outlet flags share this byte with the high bits of capacity * 10. They stay separate
        // only while capacity * 10 is below 1024, which keeps the shifted value within 0 to 3.
        val byte2 = (temp shr 8) or outletFlags
        val byte3 = temp and 0xFF
        // toByte keeps the low 8 bits, so powerLevel * 4 wraps once powerLevel is above 63.
        val byte4 = temperature * 4

        return byteArrayOf(
            byte2.toByte(),
            byte3.toByte(),
            byte4.toByte()
        )
    }

    /**
     * Reads preset slot presetCount. Every reply or timeout moves on through readNextPreset, so a
     * failed slot is not read again.
     */
    private fun readPreset(presetCount: Int) {
        if (gcsDevice != null) {
            if (progressState.value == null || progressState.value == 1) {
                progressState.value = 0
            }
            GcsCommands.queueReadGcsPreset(product, gcsDevice, presetCount, object : BleCallbacks.PacketCallback {
            override fun onTimeout() {
                readNextPreset(presetCount)
            }

            override fun onData(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.error() && !packet.timedOut()) {
                    val bytes = packet.bytes
                    AppLogger.getInstance()
                        .warn("Inside read GCS Preset")
                        val preSetResponse: DeviceInfo = DeviceInfo(bytes!!)
                    // A slot whose firmwareVersion and serialNumber are both 0 counts as empty and
                    // is skipped.
                    if (preSetResponse.firmwareVersion != 0 || preSetResponse.serialNumber != 0) {
                        addPreset(preSetResponse)
                    }
                }
                readNextPreset(presetCount)
            }
        })
        }
    }

    /**
     * Reads the slots after presetCount up to PresetGridViewModel.PRESET_SLOTS inclusive. Starting
     * from readPreset(1), each slot from 1 to PRESET_SLOTS is read once. After the last slot, it
     * sends the collected presets starting at index 0. If none were found, it only sets progress
     * to 1.
     */
    fun readNextPreset(presetCount: Int) {
        if (presetCount < PresetGridViewModel.PRESET_SLOTS) {
            readPreset(presetCount + 1)
        } else {
            progressState.value = 1
            if (presetArrayList.size != 0) {
                val preSetResponse: DeviceInfo = presetArrayList.get(0)
                sendPreset(preSetResponse, 0)
            }
        }
    }

    /**
     * Presets found by readPreset, in slot order. sendPreset walks this list by index.
     */
    val presetArrayList = ArrayList<DeviceInfo>()

    fun addPreset(presetGCSModel: DeviceInfo) {
        AppLogger.getInstance().warn("inside add preset :" + presetGCSModel.classCode + " selected outlet :" + presetGCSModel.running + "/" + presetGCSModel.locked)
        presetArrayList.add(presetGCSModel)
    }

    /**
     * Outlet flags for the preset being sent. sendPreset sets outlet1 from locked and outlet2 from
     * running before it builds the payload.
     */
    private var outlet1Enabled = false
    private var outlet2Enabled = false
    private var outlet3Enabled = false // Never set, so always false

    /**
     * Writes one preset, then continues with the next list entry from the callback. Progress is
     * posted as 1 on every way out, and the chain ends in outletDoneEvent when all presets succeed
     * or presetDoneEvent when one fails.
     */
    fun sendPreset(preset: DeviceInfo, presetIndex: Int) {
        if (progressState.value == null || progressState.value == 1) {
            progressState.value = 0
        }
        val classNumber = preset.classCode.toByte()
        val presetName = preset.deviceName
        // intToBytes must return at least four bytes, because only elements 2 and 3 of each array
        // go into data.
        val firmwareVersion: ByteArray = ByteUtils.intToBytes(preset.firmwareVersion)
        val serialNumber: ByteArray = ByteUtils.intToBytes(preset.serialNumber)
        this.outlet1Enabled = preset.locked
        this.outlet2Enabled = preset.running
        AppLogger.getInstance()
            .warn("Preset outlet selected : " + presetIndex + " one : " + preset.running + " two : " + preset.locked)
        val presetBytes: ByteArray = buildPresetPayload(
            this.outlet1Enabled,
            this.outlet2Enabled,
            this.outlet3Enabled,
            preset
        )
        // The payload is two bytes from the firmware version, two from the serial number and the
        // three preset bytes, followed by zero padding.
        val data =
            byteArrayOf(firmwareVersion[2], firmwareVersion[3], serialNumber[2], serialNumber[3], presetBytes[0], presetBytes[1], presetBytes[2], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)

        // presetName!! throws when the preset has no name. classNumber is the preset's classCode
        // cut to one byte.
        GcsCommands.queueWriteName(
            this.product, this.gcsDevice,
            object : BleCallbacks.PacketCallback  {
                override fun onData(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (packet.error() || packet.timedOut()) {
                        progressState.postValue(1)
                        presetDoneEvent.postValue(true)
                        return
                    }
                    val bytes = packet.bytes

                    // A reply byte 5 equal to 1 means the write was accepted. For example, with
                    // three presets, an accepted write at index 2 gives size - 1 == 2, so the
                    // chain ends with outletDoneEvent.
                    if (bytes!![5].toInt() == 1) {
                        if (presetArrayList.size - 1 != presetIndex) {
                            val preSetResponse2 = presetArrayList.get(presetIndex + 1)
                            sendPreset(preSetResponse2!!, presetIndex + 1)
                        } else {
                            progressState.postValue(1)
                            outletDoneEvent.postValue(true)
                        }
                    } else {
                        progressState.postValue(1)
                        presetDoneEvent.postValue(true)
                    }
                }

                // presetRetryCount is shared by all presets, so the whole run retries at most two
                // timeouts. Each retry resends the same preset and index.
                override fun onTimeout() {
                    progressState.postValue(1)
                    if (presetRetryCount <= 1) {
                        presetRetryCount++
                        sendPreset(preset, presetIndex)
                    } else {
                        progressState.postValue(1)
                        presetDoneEvent.postValue(true)
                    }
                    AppLogger.getInstance().warn("Time out")
                }
            },
            classNumber,
            presetName!!,
            data,
            61.toByte()
        )
    }

    /**
     * Set true when a preset write reports an error, is refused, or keeps timing out. The success
     * path uses outletDoneEvent instead.
     */
    val presetDoneEvent = MutableLiveData(false)
    private var presetRetryCount = 0
    /**
     * configType here is the outlet index passed through readOutletConfig. Outlet 0's reply starts
     * the read of outlet 1, and outlet 1's reply ends the chain with progress 1. Any other index
     * only logs. A reply without bytes leaves its field null.
     */
    fun onOutletTemperature(configType: Int, packet: BlePacket) {
        if (configType == 0) {
            val bytes = packet.bytes
            outlet0Data = if (bytes != null) ConfigPacket(bytes) else null
            readOutletConfig(1)

        } else if (configType == 1) {
            val bytes = packet.bytes
            outlet1Data = if (bytes != null) ConfigPacket(bytes) else null
            progressState.value = 1
        }
        AppLogger.getInstance().verbose("OUTLET TEMPERATURE Outlet No: " + configType)
    }

    /**
     * Retries the same outlet while the shared outletRetryCount allows. After that, it sets
     * progress to 1 and raises both swipeTimeoutEvent and readTimeoutEvent.
     */
    private fun retryOutletRead(outletIndex: Int) {
        if (outletRetryCount <= 1) {
            outletRetryCount++
            readOutletConfig(outletIndex)
        } else {
            progressState.value = 1
            swipeTimeoutEvent.setValue(true)
            readTimeoutEvent.setValue(true)
        }
    }

    /**
     * Outlet states sent in the settings write. They start from UI config bytes 6 and 7 and are
     * changed by toggleSwap. The code treats (0,1) and (1,0) as the two arrangements, and some
     * tests also accept -1.
     */
    private var swapState0 = 0
    private var swapState1 = 0
    /**
     * Family 1 only: the UI config byte with bit 0 set or cleared by onSetupStart, sent as the
     * mode in the settings write.
     */
    private var dualMode: Byte = 0
    /**
     * Retry counter for readOutletStatus failures, checked by retryRefresh.
     */
    private var retryCount_gcsData = 0

    /**
     * Writes the settings with the current dualMode, uiPort and swap states. On success, family 1
     * finishes here. Other families go on to computeSwipeAction, which makes the stored outlet
     * types match the chosen arrangement.
     */
    private fun readOutletStatus() {
        if (progressState.value == null || progressState.value == 1) {
            progressState.value = 0
        }
        BleCommands.queueWriteSettings(this.product, this.gcsDevice,
            object : BleCallbacks.PacketCallback {
                override fun onTimeout() {
                    retryRefresh(false)
                }

                override fun onData(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    progressState.postValue(1)
                    // On an error, the retry is queued first and errorData is set to false
                    // afterwards.
                    if (packet.error() || packet.timedOut()) {
                        retryRefresh(true)
                        errorData.set(false)
                    } else if (product.familyInfo!!.familyValue == 1) {
                        outletDoneEvent.postValue(true)
                    } else {
                        computeSwipeAction()
                    }
                }
            },
            3,
            dualMode.toInt(),
            uiPort,
            swapState0,
            swapState1,
            (-1).toByte())
    }

    private var readConfigRetryCount = 0

    /**
     * Reads the UI config from uiPort. The reply decides the starting icons: family 1 uses bit 0
     * of the whole config, and other families use bytes 6 and 7.
     */
    private fun readUiConfig() {
        if (progressState.value == null || progressState.value == 1) {
            progressState.value = 0
        }
        BleCommands.queueReadGcsUiConfig(
            product,
            gcsDevice,
            object : BleCallbacks.PacketCallback {
                override fun onTimeout() {
                    onReadUiConfigFailed(false)
                }

                override fun onData(
                    characteristic: BluetoothGattCharacteristic?,
                    packet: BlePacket
                ) {
                    val bytes = packet.bytes
                    if (packet.error() || packet.timedOut()) {
                        onReadUiConfigFailed(true)
                    } else {
                        AppLogger.getInstance().verbose("readGCSUiConfig Success")
                        val familyValue = product.familyInfo!!.familyValue
                        if (familyValue == 1) {

                            // Throws if the reply carries no bytes. onSetupStart and
                            // refreshSwapState rely on uiConfig being set here.
                            uiConfig = bytes?.let { PresetResponse(it) }!!
                            swapped = ByteUtils.isBit0Clear(uiConfig!!.bytes)
                            updateOutletIcons(swapped)
                        } else {
                            // Bytes 6 and 7 serve as both the saved outlet types and the starting
                            // swap states, so toggleSwap starts from what the device reports.
                            outlet0Type = bytes!![6].toInt()
                            outlet1Type = bytes[7].toInt()
                            swapState0 = bytes[6].toInt()
                            swapState1 = bytes[7].toInt()
                            writeSwipeFlags(swapState0, swapState1)
                        }
                    }
                    // Progress is posted as 1 after every reply, including replies that have just
                    // started a retry.
                    progressState.postValue(1)
                }
            },
            this@OutletSetupViewModel.uiPort, 2
        )
    }

    /**
     * A first failure on port 0 moves every later read to port 1. After two retries, an error
     * reply raises swipeTimeoutEvent and a timeout raises readTimeoutEvent.
     */
    private fun onReadUiConfigFailed(isError: Boolean) {
        if (uiPort == 0) {
            uiPort = 1
        }
        if (readConfigRetryCount <= 1) {
            readConfigRetryCount++
            AppLogger.getInstance().verbose("readGCSUIConfigRetryCount " + readConfigRetryCount)
            readUiConfig()
        } else {
            progressState.value = 1
            if (isError) {
                swipeTimeoutEvent.setValue(true)
            } else {
                readTimeoutEvent.setValue(true)
                AppLogger.getInstance().verbose("readGCSUiConfig time out")
            }
        }
    }

    /**
     * Retries readOutletStatus while retryCount_gcsData allows. After that, an error raises
     * writeTimeoutEvent, while a timeout only sets errorData to false.
     */
    fun retryRefresh(isError: Boolean) {
        if (retryCount_gcsData <= 1) {
            retryCount_gcsData++
            readOutletStatus()
        } else {
            progressState.value = 1
            if (isError) {
                writeTimeoutEvent.setValue(true)
                return
            }
            errorData.set(false)
        }
    }


    /**
     * Starts the write of the chosen arrangement and resets the toggle display. For family 1,
     * uiConfig must already be read, or the !! below throws.
     */
    fun onSetupStart() {
        swapState.set(false)
        if (product.familyInfo!!.familyValue == 1) {
            // dualMode keeps the same rule as swapped: bit 0 is cleared when swapped and set
            // otherwise.
            dualMode = if (swapped) {
                ByteUtils.clearBit0(uiConfig!!.bytes)
            } else {
                ByteUtils.setBit0(uiConfig!!.bytes).toByte()
            }
        }
        if (product.familyInfo!!.familyValue == 1) {
            if (progressState.value == null || progressState.value == 1) {
                progressState.value = 0
            }
            // Family 1 waits 5000 ms on the main looper before the settings write. Progress stays
            // at 0 during the wait.
            Handler(Looper.getMainLooper()).postDelayed({
                readOutletStatus()
            }, 5000)
        } else {
            readOutletStatus()
        }
    }


    /**
     * Called after a failed outlet type write. It restarts from the settings write until
     * retryCount passes 1, then raises configTimeoutEvent.
     */
    fun retryPairing() {
        if (retryCount <= 1) {
            retryCount++
            readOutletStatus()
        } else {
            progressState.value = 1
            configTimeoutEvent.setValue(true)
            errorData.set(false)
        }
    }

    /**
     * Parses the cached outlet 0 config text into number strings. For example, "[1, -12, 3]"
     * becomes ["1","-12","3"]. It then picks a target pair of outlet types from the swap states
     * and the UI type id.
     */
    private fun computeSwipeAction() {
        val strings: MutableList<String> =
            app.analytics2.DbPreferenceStore.getString(
                ApplicationController.getContext(),
                product.address + "_OUTLET_CONFIGURATION_0",
                ""
            )
                .replace("[", "")
                .replace("]", "")
                .replace(" ", "")
                .split(",")
                .toMutableList()
        // For products whose UI type is among the feature's codes, only the exact pairs (0,1) and
        // (1,0) are handled. Any other pair writes nothing and raises no event.
        if (product.feature!!.getUiTypeCodes().contains(
                product.typeValue!!.uiTypeId
            )
        ) {
            if (swapState0 == 0 && swapState1 == 1) {
                if (product.typeValue!!.uiTypeId == 76) {
                    swipePresetA(strings)
                } else {
                    applyNormalSwipe(strings)
                }
            } else if (swapState0 == 1 && swapState1 == 0) {
                if (product.typeValue!!.uiTypeId == 76) {
                    swipePresetB(strings)
                } else {
                    applyAlreadySwipe(strings)
                }
            }
        } else if ((swapState0 == 0 && swapState1 == 1) || (swapState0 == -1 && swapState1 == -1)) {
            if (product.typeValue!!.uiTypeId == 76) {
                swipePresetA(strings)
            } else {
                applyNormalSwipe(strings)
            }
        } else if (swapState0 == 1 && swapState1 == 0) {
            if (product.typeValue!!.uiTypeId == 76) {
                swipePresetB(strings)
            } else {
                applyAlreadySwipe(strings)
            }
        } else {
            // Any remaining pair falls back to the same handling as (0,1).
            if (product.typeValue!!.uiTypeId == 76) {
                swipePresetA(strings)
            } else {
                applyNormalSwipe(strings)
            }
        }
    }

    /**
     * The target pair is type 31 on outlet 0 and type 21 on outlet 1. If the store already holds
     * it, no outlet write is made. Otherwise 31 is written to outlet 0, and for UI type 76 the
     * chain in writeOutletType then writes 21 to outlet 1.
     */
    private fun swipePresetA(list: MutableList<String>) {
        if (app.analytics2.DbPreferenceStore.getInt(
                ApplicationController.getContext(),
                product.address + "_OUTLET_TYPE_0",
                0
            ) == 31
            && app.analytics2.DbPreferenceStore.getInt(
                ApplicationController.getContext(),
                product.address + "_OUTLET_TYPE_1",
                0
            ) == 21
        ) {
            // Special products go on to the temperature writes, starting at index 0 with
            // outlet1Data. If outlet1Data is null, setup ends.
            if (isSpecialProduct) {
                outlet1Data?.let { writeTemperatureMax(0, it) } ?: run {
                    outletDoneEvent.value = true
                }
            } else {
                outletDoneEvent.setValue(true)
            }
        } else {
            writeOutletType(31.toByte(), list, 0)
        }
    }

    /**
     * Mirror of swipePresetA with the target pair (21,31). Writing 21 to outlet 0 makes the chain
     * write 31 to outlet 1 for UI type 76.
     */
    private fun swipePresetB(list: MutableList<String>) {
        if (app.analytics2.DbPreferenceStore.getInt(
                ApplicationController.getContext(),
                product.address + "_OUTLET_TYPE_0",
                0
            ) == 21
            && app.analytics2.DbPreferenceStore.getInt(
                ApplicationController.getContext(),
                product.address + "_OUTLET_TYPE_1",
                0
            ) == 31
        ) {
            if (isSpecialProduct) {
                outlet1Data?.let { writeTemperatureMax(0, it) } ?: run {
                    outletDoneEvent.value = true
                }
            } else {
                outletDoneEvent.setValue(true)
            }
        } else {
            writeOutletType(21.toByte(), list, 0)
        }
    }

    /**
     * Tests for the stored pair (1,31). Products outside the feature's codes write 1, and the
     * chain then gives outlet 1 type 31. Products in those codes write 31, and the chain then
     * gives outlet 1 type 1.
     */
    private fun applyNormalSwipe(list: MutableList<String>) {
        if (app.analytics2.DbPreferenceStore.getInt(
                ApplicationController.getContext(),
                product.address + "_OUTLET_TYPE_0",
                0
            ) == 1
            && app.analytics2.DbPreferenceStore.getInt(
                ApplicationController.getContext(),
                product.address + "_OUTLET_TYPE_1",
                0
            ) == 31
        ) {
            if (isSpecialProduct) {
                outlet1Data?.let { writeTemperatureMax(0, it) } ?: run {
                    outletDoneEvent.value = true
                }
            } else {
                outletDoneEvent.setValue(true)
            }
        } else if (product.feature!!.getUiTypeCodes().contains(product.typeValue!!.uiTypeId)) {
            AppLogger.getInstance().verbose("inside normal swipe")
            writeOutletType(31.toByte(), list, 0)
        } else {
            writeOutletType(1.toByte(), list, 0)
        }
    }

    /**
     * Tests for the stored pair (31,1). Products in the feature's codes write 1, and the chain
     * then gives outlet 1 type 31. Other products write 31, and the chain gives outlet 1 type 1.
     */
    private fun applyAlreadySwipe(list: MutableList<String>) {
        if (app.analytics2.DbPreferenceStore.getInt(
                ApplicationController.getContext(),
                product.address + "_OUTLET_TYPE_0",
                0
            ) == 31
            && app.analytics2.DbPreferenceStore.getInt(
                ApplicationController.getContext(),
                product.address + "_OUTLET_TYPE_1",
                0
            ) == 1
        ) {
            if (isSpecialProduct) {
                outlet1Data?.let { writeTemperatureMax(0, it) } ?: run {
                    outletDoneEvent.value = true
                }
            } else {
                outletDoneEvent.setValue(true)
            }
        } else if (product.feature!!.getUiTypeCodes().contains(product.typeValue!!.uiTypeId)) {
            AppLogger.getInstance().verbose("inside already swipe")
            writeOutletType(1.toByte(), list, 0)
        } else {
            writeOutletType(31.toByte(), list, 0)
        }
    }

    /**
     * Writes one outlet's type along with the cached config bytes. After outlet 0 succeeds, it
     * writes the complementary type to outlet 1 using outlet 1's cached bytes. After outlet 1
     * succeeds, it moves on to the temperature writes or ends.
     */
    private fun writeOutletType(outletType: Byte, list: List<String>, outletIndex: Int) {
        // The list needs at least 21 entries, because elements 7 to 20 are sent. An empty cached
        // string splits to one element, so get(7) throws. Each string such as "-12" parses to -12,
        // and toByte gives back the original byte 0xF4.
        GcsCommands.queueWriteOutletConfigBytes(
            product, gcsDevice,
            object : BleCallbacks.PacketCallback {

                override fun onTimeout() {
                    retryPairing()
                }

                override fun onData(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    // Any failure goes to retryPairing, which redoes the settings write and the
                    // whole swipe decision.
                    if (packet.error() || packet.timedOut()) {
                        retryPairing()
                    } else {
                        val context = ApplicationController.getContext()
                        app.analytics2.DbPreferenceStore.putInt(
                            context,
                            product.address + "_OUTLET_TYPE_" + outletIndex,
                            outletType.toInt()
                        )

                        val gcsLabel = ShowerProduct.getOutletLabel(outletType.toInt())
                        if (gcsLabel != null) {
                            app.analytics2.DbPreferenceStore.putString(
                                context,
                                product.address + "_" + outletIndex,
                                gcsLabel
                            )
                        }
                        // Index 1 is the last write. Special products with outlet1Data go on to
                        // the temperature writes, and all others end with outletDoneEvent.
                        if (outletIndex != 0) {
                            if (outlet1Data != null && isSpecialProduct) {
                                writeTemperatureMax(0, outlet1Data!!)
                            } else {
                                outletDoneEvent.postValue(true)
                            }
                        } else {
                            val strings: MutableList<String> =
                                app.analytics2.DbPreferenceStore.getString(
                                    context,
                                    product.address + "_OUTLET_CONFIGURATION_1",
                                    ""
                                )
                                    .replace("[", "")
                                    .replace("]", "")
                                    .replace(" ", "")
                                    .split(",")
                                    .toMutableList()
                            // The complement rule works as follows. For UI type 76, 31 and 21
                            // swap. For other UI types, 1 becomes 31 and any other type becomes 1.
                            if (product.typeValue!!.uiTypeId == 76) {
                                if (outletType.toInt() == 31) {
                                    writeOutletType(21.toByte(), strings, 1)
                                } else {
                                    writeOutletType(31.toByte(), strings, 1)
                                }
                            } else if (outletType.toInt() == 1) {
                                writeOutletType(31.toByte(), strings, 1)
                            } else {
                                writeOutletType(1.toByte(), strings, 1)
                            }
                        }
                    }
                }
            },
            outletIndex,
            outletType,
            list.get(7).toInt().toByte(),
            list.get(8).toInt().toByte(),
            list.get(9).toInt().toByte(),
            list.get(10).toInt().toByte(),
            list.get(11).toInt().toByte(),
            list.get(12).toInt().toByte(),
            list.get(13).toInt().toByte(),
            list.get(14).toInt().toByte(),
            list.get(15).toInt().toByte(),
            list.get(16).toInt().toByte(),
            list.get(17).toInt().toByte(),
            list.get(18).toInt().toByte(),
            list.get(19).toInt().toByte(),
            list.get(20).toInt().toByte()
        )
    }

    /**
     * Chooses the outlet pictures from the swap states. For UI type 76, states (0 or -1, 1 or -1)
     * show type 31 first and 21 second, and any other pair shows the reverse.
     */
    private fun writeSwipeFlags(state0: Int, state1: Int) {

        if (product.typeValue!!.uiTypeId == 76) {
            if ((state0 == -1 || state0 == 0) && (state1 == 1 || state1 == -1)) {
                outlet1IconData.set(ShowerProduct.getOutletSetupDrawable(31))
                outlet2IconData.set(ShowerProduct.getOutletSetupDrawable(21))
            } else {
                outlet1IconData.set(ShowerProduct.getOutletSetupDrawable(21))
                outlet2IconData.set(ShowerProduct.getOutletSetupDrawable(31))
            }
        } else if (product.feature!!.getUiTypeCodes()
                .contains(product.typeValue!!.uiTypeId)
        ) {
            // For products in the feature's codes, only the exact pair (0,1) puts type 31 first.
            // For the remaining products, (0 or -1, 1 or -1) puts type 1 first.
            if (state0 != 0 || state1 != 1) {
                outlet1IconData.set(ShowerProduct.getOutletSetupDrawable(1))
                outlet2IconData.set(ShowerProduct.getOutletSetupDrawable(31))
            } else {
                outlet1IconData.set(ShowerProduct.getOutletSetupDrawable(31))
                outlet2IconData.set(ShowerProduct.getOutletSetupDrawable(1))
            }
        } else if ((state0 == -1 || state0 == 0) && (state1 == 1 || state1 == -1)) {
            outlet1IconData.set(ShowerProduct.getOutletSetupDrawable(1))
            outlet2IconData.set(ShowerProduct.getOutletSetupDrawable(31))
        } else {
            outlet1IconData.set(ShowerProduct.getOutletSetupDrawable(31))
            outlet2IconData.set(ShowerProduct.getOutletSetupDrawable(1))
        }
    }

    /**
     * Sets whether the product's UI type is one of its feature's UI type codes;
     * such products read and write outlet temperature limits.
     */
    private fun loadDualOutletFlag() {
        // Throws if feature or typeValue is null, because the !! comes after the safe call.
        isSpecialProduct = product
            .feature
            ?.getUiTypeCodes()!!
            .contains(product.typeValue!!.uiTypeId)
    }

    /**
     * Writes the temperature config for one outlet. On success at index 0, it marks outlet 1 ready
     * and then writes index 1 from outlet0Data, which must not be null. On success at index 1, it
     * marks outlet 2 ready. Failures go to retryWriteOutletConfig.
     */
    private fun writeTemperatureMax(outletIndex: Int, config: ConfigPacket) {
        if (progressState.value == null || progressState.value == 1) {
            progressState.setValue(0)
        }
        BleCommands.writeConfig(product, gcsDevice,
            object : BleCallbacks.PacketCallback {
                override fun onTimeout() {
                    retryWriteOutletConfig(outletIndex, config, false)
                }

                override fun onData(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (packet.error() || packet.timedOut()) {
                        retryWriteOutletConfig(outletIndex, config, true)
                    } else {
                        val bytes = packet.bytes
                        // A reply byte 5 equal to 1 means the write was accepted. Any other value
                        // is retried like an error.
                        if (bytes!![5].toInt() == 1) {
                            // This key uses hostAddress, while the other cached values in this
                            // class use address.
                            app.analytics2.DbPreferenceStore.putInt(
                                ApplicationController.getContext(),
                                product.hostAddress + "_TEMPERATURE_MAX_" + outletIndex,
                                config.upperLimit
                            )
                            if (outletIndex == 0) {
                                outlet1Ready.set(true)
                                onPairingReady()
                                writeTemperatureMax(1, outlet0Data!!)
                            } else if (outletIndex == 1) {
                                outlet2Ready.set(true)
                                onPairingReady()
                            }
                        } else {
                            retryWriteOutletConfig(outletIndex, config, true)
                        }
                    }
                    // Progress is posted as 1 after each reply, even when the next write has just
                    // been queued.
                    progressState.postValue(1)
                }
            }, outletIndex, config
        )
    }

    fun showSetupComplete() {
        loadingEvent.setValue(true)
    }

    /**
     * Each call sets a new WebsiteLink, so active observers get one navigation per call.
     */
    fun openServices() {
        navigationEvent.setValue(
            WebsiteLink(
                4,
                "",
                "https://www.maker.example/services"
            )
        )
    }


    /**
     * Retries the same outlet and config while writeRetryCount allows. After that, an error raises
     * writeTimeoutEvent and a timeout raises outletTimeoutEvent.
     */
    private fun retryWriteOutletConfig(outletIndex: Int, config: ConfigPacket, isError: Boolean) {
        if (writeRetryCount <= 1) {
            writeRetryCount++
            AppLogger.getInstance()
                .verbose("writeOutletConfigRetryCount " + writeRetryCount)
            writeTemperatureMax(outletIndex, config)
        } else {
            progressState.value = 1
            if (isError) {
                writeTimeoutEvent.setValue(true)
            } else {
                AppLogger.getInstance().verbose("Outlet Config time out");
                outletTimeoutEvent.setValue(true)
            }
        }
    }


    /**
     * Flips the displayed swap. Family 1 only toggles swapped, and onSetupStart turns it into
     * dualMode. Other families change swapState0/1, which the next settings write sends.
     */
    fun toggleSwap() {
        swapState.set(swapState.get() != true)
        if (product.familyInfo!!.familyValue == 1) {
            swapped = !swapped
            updateOutletIcons(swapped)
        } else {
            if (product.feature!!.getUiTypeCodes().contains(
                    product.typeValue!!.uiTypeId
                )
            ) {
                if (swapState0 == 0 && swapState1 == 1) {
                    swapState0 = 1
                    swapState1 = 0
                } else if (swapState0 == 1 && swapState1 == 0) {
                    swapState0 = 0
                    swapState1 = 1
                }
            } else if (swapState0 == 0 || swapState0 == -1) {
                if (swapState1 == 1 || swapState1 == -1) {
                    swapState0 = 1
                    swapState1 = 0
                } else {
                    swapState0 = 0
                    swapState1 = 1
                }
            } else {
                swapState0 = 0
                swapState1 = 1
            }
            writeSwipeFlags(swapState0, swapState1)
        }
    }


    /**
     * Redraws the icons from the device's last reply. Family 1 recomputes swapped from uiConfig,
     * discarding toggles. Other families draw from outlet0Type/outlet1Type, while swapState0/1
     * keep any toggles.
     */
    fun refreshSwapState() {
        if (product.familyInfo!!.familyValue == 1) {
            if (uiConfig != null) {
                swapped = ByteUtils.isBit0Clear(uiConfig!!.bytes)
                updateOutletIcons(swapped)
            }
        } else {
            writeSwipeFlags(this.outlet0Type, this.outlet1Type)
        }
    }

    /**
     * When isSwapped is true, outlet 1 shows the shower picture. Otherwise outlet 1 shows the
     * handshower or bath picture and outlet 2 shows the shower.
     */
    fun updateOutletIcons(isSwapped: Boolean) {
        val p = R.drawable.outlet_setup_shower
        val h = R.drawable.outlet_setup_handshower
        val b = R.drawable.outlet_setup_bath

        if (product.typeValue!!.uiTypeId == 0x2A) { // 42 = Handshower
            if (isSwapped) {
                outlet1IconData.set(p)
                outlet2IconData.set(h)
            } else {
                outlet1IconData.set(h)
                outlet2IconData.set(p)
            }
        } else { // Default to Shower/Bath
            if (isSwapped) {
                outlet1IconData.set(p)
                outlet2IconData.set(b)
            } else {
                outlet1IconData.set(b)
                outlet2IconData.set(p)
            }
        }
    }

    /**
     * Set true by successful temperature writes for index 0 and index 1. Nothing in this class
     * resets them.
     */
    private val outlet1Ready = ObservableBoolean(false)
    private val outlet2Ready = ObservableBoolean(false)

    // Finishes when one outlet is set up, or reads presets once both outlets are ready
    fun onPairingReady() {
        // With outletIndex 1, the first successful temperature write already ends setup, even
        // though writeTemperatureMax still queues the write for index 1. With 2, presets are read
        // only after both ready flags are true. Any other value does nothing.
        if ((product.outletIndex == 1)) {
            progressState.setValue(1)
            outletDoneEvent.setValue(true)
        } else if ((product.outletIndex == 2) && outlet1Ready.get() && outlet2Ready.get()) {
            progressState.setValue(1)
            readPreset(1)
        }
    }

}
