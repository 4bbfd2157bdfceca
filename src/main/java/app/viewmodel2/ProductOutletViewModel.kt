/*
 * Mirrors one valve product's outlet, temperature and flow state into observable fields for a UI,
 * and sends the user's changes back to the device. Two inputs drive it: onDeviceStatusUpdated
 * stores a StatusPacket in deviceStatus, and onProductStateChanged stores a BleRecord in
 * productState. Most private helpers dereference those two with !!, so they run only after the
 * matching input has arrived. Commands go over the BleIoQueue that connectIfNeeded fetches, or,
 * when fillModeFlag is "TRUE", are written as comma-separated byte strings through
 * DemoSettingDao.updateResponse. Temperature and flow are held relative to stored minimums, and
 * the getters at the end convert between that scale and device values.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.DbPreferenceStore
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.GcsCommands
import app.ble.gcs.OutletStateCodec
import app.ble.record.BleRecord
import app.config.OutletConfigSaturn
import app.errors.ConfigPacket
import app.errors.StatusPacket
import app.logging.AppLogger
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ProductIconMapper
import app.product.ShowerProduct
import app.product.ValveDevice
import demo.DemoSettingDao
import app.time.TimeFormatter
import com.dordalor.miraapp.utils.ApplicationController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import uk.co.mirashowers.R

/**
 * The constructor needs a non-null product with a non-null typeValue, because init dereferences
 * both with !!.
 */
class ProductOutletViewModel(product: ValveDevice?) : ViewModel() {

    /**
     * Replaced three times during init: first by applyTypeToProduct with uiTypeId, then by
     * updateSelectedProduct, then by loadOutletTitles with productType.
     */
    var selectedProduct: ValveDevice?
    private var productState: BleRecord? = null
    /**
     * The last non-null packet passed to onDeviceStatusUpdated. getAdjustedFlow and
     * getRawTemperature read it with !!.
     */
    private var deviceStatus: StatusPacket? = null
    /**
     * Set to 0 in init and to 1 when any of three things happens: the 5000 ms delay ends, a status
     * reports a nonzero temperature, or any product record arrives.
     */
    val initStep = MutableLiveData<Int>()
    /**
     * Written only by updateStateFromProduct. startFlowSequence sends it in the flag slot where
     * sendPollingCommand sends the record's isPaused.
     */
    var isDualOutlet = false
        private set
    /**
     * While false, a slider value that equals its maximum raises flowCompleteEvent or
     * fillCompleteEvent. Every status update sets it back to false.
     */
    var isIdle = false
        private set
    /**
     * Set to true by updateOutletTitle only for a bath-fill outlet. Any path that ends or skips
     * the countdown clears it.
     */
    val outletActive = ObservableField<Boolean>(false)
    val timeText = ObservableField<String>()
    /**
     * Holds the product's family value, not its type. A value of 1 or 6 sets specialType. A value
     * of 6 together with a current temperature of 29 sets specialMode.
     */
    private val productType = ObservableField<Int>()
    val specialType = ObservableField<Boolean>(false)
    val dualOutletProduct = ObservableField<Boolean>(false)
    /**
     * Outlet one's running state. It is written from several sources: status powerOn, a record's
     * outlet one percentage, and the inverse of the current flag in sendCustomFlowPacket.
     */
    val flowActive = ObservableField<Boolean>(false)
    /** Outlet two's running state, which its own control reads, as outlet one's reads flowActive. */
    val outletTwoActive = ObservableField<Boolean>(false)
    /**
     * Outlet one's enabled state. Depending on the path, it is set from status powerOn or from
     * whether the record reports outlet one running.
     */
    val outletOneEnabled = MutableLiveData<Boolean>(false)
    /**
     * Outlet two's counterpart to outletOneEnabled, set from status fault or from the record's
     * outlet two percentage.
     */
    val outletTwoEnabled = MutableLiveData<Boolean>(false)
    /**
     * The current temperature followed by the localized Celsius unit, for example "40" plus the
     * unit.
     */
    val temperatureText = ObservableField<String>()
    val specialMode = ObservableField<Boolean>(false)
    /**
     * The total flow, a space, and the localized lpm unit.
     */
    val flowText = ObservableField<String>()

    /**
     * The temperature on the slider's scale. The current temperature is this value plus the
     * offset, which is minTemperature - 1. For example, with a minimum of 30 the offset is 29, so
     * a stored 11 means 40.
     */
    val temperature = ObservableField<Int>(0)
    /**
     * The flow on the slider's scale. The total flow is this value plus minFlowRate. For example,
     * 8 with a minimum of 4 means 12.
     */
    val flowRate = ObservableField<Int>(0)

    /**
     * Holds the string from OutletCommands.getDemonstrationMode() and is compared only against "TRUE" and
     * "FALSE". Any other value follows the non-"TRUE" branches but does not start fill polling in
     * onDeviceStatusUpdated.
     */
    private var fillModeFlag: String = "FALSE"

    /**
     * Replaced in updateFlowLimits by the stored maximum minus the temperature offset, which puts
     * it on the same scale as temperature. For example, a stored 48 with an offset of 29 gives 19.
     */
    val maxTemperature = ObservableField<Int>(48)
    /**
     * Kept relative to minFlowRate, so the top total flow is maxFlowRate + minFlowRate.
     * initFlowLimits and updateFlowLimits cap it for valve types 57 and 60.
     */
    val maxFlowRate = ObservableField<Int>(16)
    /**
     * Sets the temperature offset, which is this value minus 1.
     */
    private val minTemperature = ObservableField<Int>(30)
    /**
     * Reloaded from the preference store on every status update, with 0 used when no value is
     * stored.
     */
    val minFlowRate = ObservableField<Int>(4)

    val bathFilling = ObservableField<Boolean>(false)
    val errorEvent = MutableLiveData<Boolean>(false)
    val limitReachedEvent = MutableLiveData<Boolean>(false)
    /**
     * A value from 0 to 100 written by updateProgress, based on how far a duration has fallen
     * below peakDuration.
     */
    val progressPercent = MutableLiveData<Int>(1)
    /**
     * A value of 0 means no duration is known yet. It is filled once from the first record's
     * duration, or from a config notification. The countdown display falls back to it when a
     * countdown stops.
     */
    var maxDuration = MutableLiveData<Int>(0)
        private set
    /**
     * Raised when the device reports a temperature different from the slider and the slider sits
     * at maxTemperature while the view model is not idle.
     */
    val fillCompleteEvent = MutableLiveData<Boolean>(false)
    /**
     * Raised when the device reports a flow different from the slider and the slider sits at
     * maxFlowRate while the view model is not idle.
     */
    val flowCompleteEvent = MutableLiveData<Boolean>(false)
    private val timerActive = MutableLiveData<Boolean>(false)
    /**
     * While true, incoming status and record values leave the temperature and flow sliders
     * unchanged.
     */
    val polling = MutableLiveData<Boolean>(false)
    /**
     * Counts status updates, including retries that startFillPolling feeds back. Sliders are
     * overwritten only once the count exceeds 2.
     */
    val pollingCounter = MutableLiveData<Int>(0)
    /**
     * The slider temperature saved when it differs from the device's reported temperature.
     */
    val lastTemperature = MutableLiveData<Int>()
    val lastFlowRate = MutableLiveData<Int>()

    /**
     * Obtained in connectIfNeeded. It stays null when fillModeFlag is "TRUE", and each BLE send is
     * skipped while it is null.
     */
    private var bleDevice: BleIoQueue? = null
    /**
     * The record's duration minus fillCount, as computed by the bath-fill countdown.
     */
    private var remainingTime = 0
    private var sequenceNo = 0
    /**
     * Counts records that arrive while a bath-fill outlet runs. It resets to 0 whenever a named
     * outlet is seen off.
     */
    private var fillCount = 0
    /**
     * The denominator for progressPercent. updateProgress only raises it, and a stopped countdown
     * resets it to maxDuration.
     */
    private var peakDuration = 0
    /**
     * Retry counter for startFlowSequence. An onFinished call at 0 or 1 resends and increments it;
     * the third call resets it to 0 and posts limitReachedEvent.
     */
    private var firstOutletRetries = 0
    /**
     * Retry counter for sendPollingCommand, following the same rule: two resends, then
     * limitReachedEvent.
     */
    private var secondOutletRetries = 0
    /**
     * Copied from the record by updateStateFromProduct and sent as the first flag by
     * startFlowSequence.
     */
    private var flowLimited = false
    private var pressureLow = false
    /**
     * The record's temperature multiplied by 10, as sent by startFlowSequence.
     */
    private var temperatureTenths = 0
    /**
     * The target percentage sent for outlet one. updateStateFromProduct toggles it to 0 if the
     * outlet is running and to 100 if it is not.
     */
    var outletOnePercent = 0
        private set
    var outletTwoPercent = 0
        private set
    /**
     * Set to true whenever updateStateFromProduct runs, then sent as a flag by startFlowSequence.
     */
    private var statusReady = false
    /**
     * Retry counter for startFillPolling, following the same two-resend rule as the other retry
     * counters.
     */
    private var retryCount = 0

    /**
     * Outlet names by outlet index. applyProductState and applyOutletState match these names
     * against localized strings to choose bath-fill, shower and similar behaviour, so each outlet
     * index used must exist in the list.
     */
    private var outletTitles = ArrayList<String>(listOf("Outlet 1", "Outlet 2"))

    /**
     * The icon code that ProductIconMapper maps from outletOneName.
     */
    val outletOneTitleCode = ObservableField<Int>()
    val outletOneName = ObservableField<String>("")
    val outletTwoTitleCode = ObservableField<Int>()
    val outletTwoName = ObservableField<String>("")

    /**
     * True when the total flow is below 9.
     */
    val lowFlow = ObservableBoolean(false)

    companion object

    /**
     * Copies one status flag into a running-state field: index 0 copies powerOn to flowActive, 1
     * copies fault to outletTwoActive, and 2 copies isPaused to flowActive. Other indexes change
     * nothing.
     */
    private fun updateActiveStatus(outletIndex: Int) {
        when (outletIndex) {
            0 -> {
                flowActive.set(deviceStatus!!.powerOn)
            }
            1 -> {
                outletTwoActive.set(deviceStatus!!.fault)
            }
            2 -> {
                flowActive.set(deviceStatus!!.isPaused)
            }
        }
    }

    /**
     * Applies a record to one outlet when fillModeFlag is "TRUE", and is called once per outlet.
     * Each block compares outletTitles[action] with a regex built from a localized string, so one
     * title can trigger several blocks. For a running bath-fill outlet, each call counts one tick
     * and shows the time left. Once the count passes the duration, the outlet is switched off
     * through sendLegacyFlowPacket.
     */
    private fun applyProductState(state: BleRecord?, action: Int) {
        productState = state
        if (state != null) {
            // The first record's duration becomes maxDuration, but only while maxDuration is still
            // 0.
            val progress = maxDuration.value
            if (progress != null) {
                if (progress == 0) {
                    maxDuration.value = state.duration
                    peakDuration = maxDuration.value!!
                }
            }
            // Regex.matches needs the whole title to match the resource text. An index beyond
            // outletTitles throws.
            if (Regex(ApplicationController.context!!.getString(R.string.over_head)).matches(outletTitles[action])) {
                if (action == 0) {
                    flowActive.set(productState!!.outletOnePercent == 100)
                    outletOneEnabled.value = productState!!.outletOnePercent == 100
                }
            }
            if (Regex(ApplicationController.context!!.getString(R.string.shower)).matches(outletTitles[action])) {
                if (action == 0) {
                    if (productState!!.outletOnePercent == 100) {
                        flowActive.set(true)
                        outletOneEnabled.value = true
                    } else {
                        flowActive.set(false)
                        outletOneEnabled.value = false
                        fillCount = 0
                    }
                }
            }
            if (Regex(ApplicationController.context!!.getString(R.string.bath_fill)).matches(outletTitles[action])) {
                if (action == 0) {
                    if (productState!!.outletOnePercent == 100) {
                        flowActive.set(true)
                        outletOneEnabled.value = true
                    } else {
                        flowActive.set(false)
                        outletOneEnabled.value = false
                        fillCount = 0
                    }
                }
            }
            // Outlet two under a bath-fill title sets bathFilling even when the outlet is off.
            if (Regex(ApplicationController.context!!.getString(R.string.bath_fill)).matches(outletTitles[action])) {
                if (action == 1) {
                    if (productState!!.outletTwoPercent == 100) {
                        outletTwoActive.set(true)
                        outletTwoEnabled.value = true
                    } else {
                        outletTwoActive.set(false)
                        outletTwoEnabled.value = false
                        fillCount = 0
                    }
                    bathFilling.set(true)
                }
            }
            if (Regex(ApplicationController.context!!.getString(R.string.hand_shower)).matches(outletTitles[action])) {
                if (action == 1) {
                    outletTwoActive.set(productState!!.outletTwoPercent == 100)
                    outletTwoEnabled.value = productState!!.outletTwoPercent == 100
                }
            }
            // Each return@run leaves only the run block, so the temperature text below still
            // updates.
            if (Regex(ApplicationController.context!!.getString(R.string.bath_fill)).matches(outletTitles[action])) {
                run {
                    if (action == 0) {
                        if (productState!!.active) {
                            if (productState!!.outletOnePercent > 0) {
                                fillCount++
                                remainingTime = productState!!.duration - fillCount
                                if (remainingTime >= 0) {
                                    timeText.set(TimeFormatter.formatMinSec(remainingTime))
                                    bathFilling.set(true)
                                    timerActive.value = true
                                    updateOutletTitle(0)
                                    return@run
                                }
                                // The countdown has fallen below 0. The display is reset to
                                // maxDuration, and the running outlet is switched off.
                                timeText.set(TimeFormatter.formatMinSec(maxDuration.value!!))
                                peakDuration = maxDuration.value!!
                                timerActive.value = false
                                outletActive.set(false)
                                // Because the record shows this outlet running, the legacy packet
                                // writes 0 into its percentage byte.
                                sendLegacyFlowPacket(action)
                                return@run
                            }
                        }
                    }
                    if (action == 1) {
                        if (productState!!.active) {
                            if (productState!!.outletTwoPercent > 0) {
                                fillCount++
                                remainingTime = productState!!.duration - fillCount
                                if (remainingTime >= 0) {
                                    timeText.set(TimeFormatter.formatMinSec(remainingTime))
                                    bathFilling.set(true)
                                    timerActive.value = true
                                    updateOutletTitle(1)
                                    return@run
                                }
                                timeText.set(TimeFormatter.formatMinSec(maxDuration.value!!))
                                peakDuration = maxDuration.value!!
                                timerActive.value = false
                                outletActive.set(false)
                                sendLegacyFlowPacket(action)
                                // When outlet two's countdown ends, outlet one is also switched
                                // off if it is running.
                                if (productState!!.active) {
                                    if (productState!!.outletOnePercent > 0) {
                                        outletOneEnabled.value = false
                                        sendLegacyFlowPacket(0)
                                    }
                                }
                                return@run
                            }
                        }
                    }
                    // This step is reached when neither outlet's countdown applied. The timer and
                    // display reset to maxDuration.
                    timerActive.value = false
                    outletActive.set(false)
                    timeText.set(TimeFormatter.formatMinSec(maxDuration.value!!))
                    peakDuration = maxDuration.value!!
                }
            }
            temperatureText.set(productState!!.temperature.toString() + ApplicationController.context!!.getString(R.string.unit_celsius))
            if (Regex(ApplicationController.context!!.getString(R.string.bath_fill)).matches(outletTitles[action])) {
                bathFilling.set(true)
            }
        }
    }

    /**
     * Writes the current slider temperature and flow into a copy of the status rawData and stores
     * it through DemoSettingDao. It returns early when there is no status, or when both sliders
     * already equal the device values. Entries 15 and 16 receive elements 2 and 3 of
     * intToBytes(current temperature * 10). Entry 17 receives the total flow * 4, so 12 l/min is
     * written as 48. The other entries are copied, and the last entry has no trailing comma.
     */
    fun pollFlowStatus() {
        if (deviceStatus == null) return
        if (getRawTemperature() == temperature.get()) {
            if (getAdjustedFlow() == flowRate.get()) return
        }
        val packetByte = getCurrentTemperature() * 10
        val packetByte2 = getTotalFlow() * 4
        val stateBytes = OutletStateCodec.intToBytes(packetByte)
        val byte1 = (stateBytes[2]).toByte()
        val byte2 = (stateBytes[3]).toByte()
        OutletStateCodec.computeOutletState(deviceStatus!!.sensorCode, sequenceNo, selectedProduct!!.typeValue!!.uiTypeId)
        val rawData = deviceStatus!!.rawData!!
        var payload = ""
        for (i in rawData.indices) {
            payload = when (i) {
                // byte1 and byte2 are appended as signed Byte values, while copied entries are
                // appended through toInt().
                15 -> payload + byte1 + ","
                16 -> payload + byte2 + ","
                17 -> payload + packetByte2 + ","
                else -> if (i == rawData.size - 1) payload + rawData[i]
                else payload + rawData[i].toInt() + ","
            }
        }
        val dao = DemoSettingDao(ApplicationController.context)
        dao.updateResponse(payload, selectedProduct!!.hostAddress!!, "0", "26")
        // Uses the same event rule as checkTargetReached, applied to the values just written.
        if (flowRate.get() != getAdjustedFlow()) {
            lastFlowRate.value = flowRate.get()
            if (!isIdle) {
                if (flowRate.get() == maxFlowRate.get()) {
                    flowCompleteEvent.value = true
                }
            }
        } else {
            if (temperature.get() != getRawTemperature()) {
                lastTemperature.value = temperature.get()
                if (!isIdle) {
                    if (temperature.get() == maxTemperature.get()) {
                        fillCompleteEvent.value = true
                    }
                }
            }
        }
    }

    /**
     * Sends the slider's temperature and flow to the device through BleCommands.sendFlowConfig. A
     * current temperature of 29 is sent as 0; otherwise it is sent in tenths, so 40 becomes 400.
     * The flow is sent as the total * 4. A successful reply runs checkTargetReached only when a
     * status was present at the time of the call. An error or timeout posts errorEvent.
     */
    fun sendPollingCommand() {
        val change = deviceStatus != null
        // With the temperature unchanged only a flow change is worth sending; without a status (family 1) the set point goes
        if (change && getRawTemperature() == temperature.get()) {
            if (getAdjustedFlow() == flowRate.get()) return
        }
        val temp = if (getCurrentTemperature() != 29) getCurrentTemperature() * 10 else 0
        updateLowFlowFlag()
        val flow = getTotalFlow() * 4
        val sensor = deviceStatus?.sensorCode ?: 0
        // Family 1 takes the set point with the flags its last record reported, and its running outlets the slider's flow as a
        // share of the slider's top (100 when started)
        val state = productState ?: BleRecord(null)
        // For example, minFlowRate 4 and maxFlowRate 12 give a top of 16, so a total of 12 gives
        // 12 * 100 / 16 = 75.
        val share = getTotalFlow() * 100 / (maxFlowRate.get()!! + minFlowRate.get()!!)
        val queue = bleDevice
        if (queue != null) {
            val pollCallback = object : BleCallbacks.PacketCallback {
                override fun onPacket(uuid: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (!packet.isError && !packet.isTimeout) {
                        if (change) checkTargetReached()
                    } else {
                        errorEvent.postValue(true)
                    }
                }
                override fun onFinished() {
                    if (secondOutletRetries <= 1) {
                        secondOutletRetries++
                        sendPollingCommand()
                    } else {
                        secondOutletRetries = 0
                        limitReachedEvent.postValue(true)
                    }
                }
            }
            BleCommands.sendFlowConfig(
                selectedProduct!!,
                queue,
                pollCallback,
                state.flowLimited, state.pressureLow, state.isPaused, state.isRunning, temp,
                if (state.outletOnePercent > 0) share else 0, if (state.outletTwoPercent > 0) share else 0,
                selectedProduct!!.slotNumber, selectedProduct!!.keyCode,
                0,
                temp,
                flow,
                sensor
            )
        }
    }

    /**
     * Records the user's value when it differs from the device. Flow is checked first; temperature
     * is checked only when the flows agree. The complete events fire only when the slider sits at
     * its maximum and the view model is not idle.
     */
    private fun checkTargetReached() {
        if (flowRate.get() != getAdjustedFlow()) {
            lastFlowRate.value = flowRate.get()
            if (!isIdle) {
                if (flowRate.get() == maxFlowRate.get()) {
                    flowCompleteEvent.value = true
                }
            }
        } else {
            if (temperature.get() != getRawTemperature()) {
                lastTemperature.value = temperature.get()
                if (!isIdle) {
                    if (temperature.get() == maxTemperature.get()) {
                        fillCompleteEvent.value = true
                    }
                }
            }
        }
    }

    /**
     * Outlet 0's enabled state follows status powerOn, and outlet 1's follows fault. Other indexes
     * change nothing.
     */
    private fun updateOutletReady(state: Int) {
        when (state) {
            0 -> {
                outletOneEnabled.value = deviceStatus!!.powerOn
            }
            1 -> {
                outletTwoEnabled.value = deviceStatus!!.fault
            }
        }
    }

    /**
     * For a bath-fill title, this rereads the demonstration mode, starts the timer and updates
     * progress. Progress uses the record's full duration when the mode is "FALSE" and
     * remainingTime otherwise. Any other title stops the timer.
     */
    private fun updateOutletTitle(status: Int) {
        if (Regex(ApplicationController.context!!.getString(R.string.bath_fill)).matches(outletTitles[status])) {
            fillModeFlag = OutletCommands.getDemonstrationMode()!!
            bathFilling.set(true)
            timerActive.value = true
            outletActive.set(true)
            updateProgress(if (fillModeFlag == "FALSE") productState!!.duration else remainingTime)
        } else {
            timerActive.value = false
            outletActive.set(false)
        }
    }

    /**
     * First raises peakDuration to at least the given duration. For example, with a peak of 600
     * and a duration of 450, the result is (600 - 450) * 100 / 600 = 25.
     */
    private fun updateProgress(duration: Int) {
        if (peakDuration < duration) {
            peakDuration = duration
        }
        progressPercent.value = (peakDuration - duration) * 100 / peakDuration
    }

    /**
     * Family value 1 uses the record-based legacy layout; every other family patches the status
     * rawData instead.
     */
    private fun sendFlowPacket(status: Int) {
        if (selectedProduct!!.familyInfo!!.familyValue == 1) {
            sendLegacyFlowPacket(status)
        } else {
            sendCustomFlowPacket(status)
        }
    }

    /**
     * Builds the same payload as pollFlowStatus and additionally replaces entry 18 with the outlet
     * state that OutletStateCodec computes for this outlet. It does nothing when no status is
     * present.
     */
    private fun sendCustomFlowPacket(status: Int) {
        deviceStatus?.let {
            val temp = if (getCurrentTemperature() != 29) getCurrentTemperature() * 10 else 0
            val flow = getTotalFlow() * 4
            val bytes = OutletStateCodec.intToBytes(temp)
            val byte1 = (bytes[2]).toByte()
            val byte2 = (bytes[3]).toByte()
            val outletStatus = deviceStatus!!.rawData
            val configStatus = deviceStatus!!.sensorCode
            val state = OutletStateCodec.computeOutletState(
                configStatus,
                status,
                selectedProduct!!.typeValue!!.uiTypeId
            )
            var result = ""
            for (i in outletStatus!!.indices) {
                result = when (i) {
                    15 -> result + byte1 + ","
                    16 -> result + byte2 + ","
                    17 -> result + flow + ","
                    18 -> {
                        // flowActive is set to the opposite of the outlet's current status flag,
                        // which shows the state the packet is asking for.
                        val flag = if (status == 0) deviceStatus!!.powerOn else deviceStatus!!.fault
                        flowActive.set(!flag)
                        result + state.toString() + ","
                    }
                    else -> if (i == outletStatus.size - 1) result + outletStatus[i]
                    else result + outletStatus[i].toInt() + ","
                }
            }
            val preferenceStore = DemoSettingDao(ApplicationController.context)
            preferenceStore.updateResponse(result, selectedProduct!!.hostAddress!!, "0", "26")
        }
    }

    /**
     * Copies the record's rawBytes and toggles the chosen outlet's percentage byte: index 8 for
     * outlet 0 and index 9 for outlet 1. A running outlet, meaning the record is active with a
     * percentage above 0, gets 0; otherwise it gets 100. The other byte is copied unchanged. Any
     * other status copies both bytes. The enabled field receives the running state from before the
     * toggle.
     */
    private fun sendLegacyFlowPacket(status: Int) {
        productState?.let {
            flowActive.set(true)
            val rawBytes = productState!!.rawBytes!!
            var result = ""
            for (i in rawBytes.indices) {
                if (i != 8 && i != 9) {
                    result = if (i == rawBytes.size - 1) result + rawBytes[i]
                    else result + rawBytes[i].toInt() + ","
                } else {
                    // Bytes 8 and 9 carry the outlet one and outlet two percentages
                    if (status == 0) {
                        if (i == 8) {
                            result += if (productState!!.active) {
                                if (productState!!.outletOnePercent > 0) {
                                    "0,"
                                } else {
                                    "100,"
                                }
                            } else {
                                "100,"
                            }
                            outletOneEnabled.value =
                                productState!!.active && productState!!.outletOnePercent > 0
                        }
                    } else if (i != 9) {
                        // For status 1, this else-if branch is what copies byte 8 unchanged.
                        result = result + rawBytes[i].toInt() + ","
                    }

                    if (status == 1) {
                        if (i == 9) {
                            result += if (productState!!.active) {
                                if (productState!!.outletTwoPercent > 0) {
                                    "0,"
                                } else {
                                    "100,"
                                }
                            } else {
                                "100,"
                            }
                            outletTwoEnabled.value =
                                productState!!.active && productState!!.outletTwoPercent > 0
                        }
                    } else if (i != 8) {
                        // For status 0, this else-if branch is what copies byte 9 unchanged.
                        result = result + rawBytes[i].toInt() + ","
                    }
                }
            }
            val dao = DemoSettingDao(ApplicationController.context)
            dao.updateResponse(result, selectedProduct!!.hostAddress!!, "0", "26")
        }
    }

    /**
     * Handles the reply to startFillPolling's config read. The config's raw level, minus
     * minFlowRate, becomes the flow slider. The slider is then clamped, and the result is sent on
     * through sendPollingCommand.
     */
    private fun handleResponsePacket(packet: BlePacket) {
        val packetData = packet.data!!
        val config = ConfigPacket(packetData)
        flowRate.set(config.levelCRaw - minFlowRate.get()!!)
        clampFlowAndTemperature()
        updateLowFlowFlag()
        flowText.set(getTotalFlow().toString() + " " + ApplicationController.context!!.getString(R.string.lpm))
        sendPollingCommand()
    }

    /**
     * An outlet counts as running only when the record is active and its percentage is above 0.
     * Action 0 sets outlet one's fields; any other action sets outlet two's.
     */
    private fun updateOutletFlags(action: Int) {
        if (action == 0) {
            flowActive.set(productState!!.active && productState!!.outletOnePercent > 0)
            outletOneEnabled.value = productState!!.active && productState!!.outletOnePercent > 0
        } else {
            outletTwoActive.set(productState!!.active && productState!!.outletTwoPercent > 0)
            outletTwoEnabled.value = productState!!.active && productState!!.outletTwoPercent > 0
        }
    }

    /**
     * Applies a record to one outlet when fillModeFlag is not "TRUE". A running outlet shows the
     * record's duration and goes through updateOutletTitle. If neither outlet applies, the timer
     * and display reset to maxDuration.
     */
    private fun applyOutletState(action: Int) {
        updateOutletFlags(action)
        run {
            if (action == 0) {
                if (productState!!.active) {
                    if (productState!!.outletOnePercent > 0) {
                        timeText.set(TimeFormatter.formatMinSec(productState!!.duration))
                        updateOutletTitle(0)
                        return@run
                    }
                }
            }
            if (action == 1) {
                if (productState!!.active) {
                    if (productState!!.outletTwoPercent > 0) {
                        timeText.set(TimeFormatter.formatMinSec(productState!!.duration))
                        updateOutletTitle(1)
                        return@run
                    }
                }
            }
            // The time left is the shower's: an idle outlet leaves the running one's countdown
            if (productState!!.isOutletOneOn || productState!!.isOutletTwoOn) return@run
            timerActive.value = false
            outletActive.set(false)
            timeText.set(TimeFormatter.formatMinSec(maxDuration.value!!))
            peakDuration = maxDuration.value!!
        }
        temperatureText.set(productState!!.temperature.toString() + ApplicationController.context!!.getString(R.string.unit_celsius))
        if (Regex(ApplicationController.context!!.getString(R.string.bath_fill)).matches(outletTitles[action])) {
            bathFilling.set(true)
        }
    }

    /**
     * Toggles the given outlet. When fillModeFlag is "TRUE", the packet is written locally through
     * sendFlowPacket. Otherwise the toggled percentages are taken from the record and sent over
     * BLE. The two values after the 0 are the status pressureLimit * 10 and cycleMinutes * 4, the
     * same scaling that sendPollingCommand uses for temperature and flow. They stay 0 when no
     * status is present.
     */
    fun startFlowSequence(status: Int) {
        if (fillModeFlag == "TRUE") {
            sendFlowPacket(status)
        } else {
            productState?.let {
                updateStateFromProduct(status)
            }
            // This local variable hides the flowRate field inside this method.
            var flowRate = 0
            var state = 0
            var temp = 0
            deviceStatus?.let {
                state = OutletStateCodec.computeOutletState(
                    it.sensorCode,
                    status,
                    selectedProduct!!.typeValue!!.uiTypeId
                )
                flowRate = deviceStatus!!.pressureLimit * 10
                temp = deviceStatus!!.cycleMinutes * 4
            }
            val queue = bleDevice
            val product = selectedProduct
            if (queue != null && product != null) {
                val callback = object : BleCallbacks.PacketCallback {
                    override fun onPacket(uuid: BluetoothGattCharacteristic?, packet: BlePacket) {
                        if (!packet.isError && !packet.isTimeout) {
                            val data = packet.data
                            AppLogger.verbose("success : " + data!!.size)
                        } else {
                            errorEvent.postValue(true)
                        }
                    }
                    override fun onFinished() {
                        if (firstOutletRetries <= 1) {
                            firstOutletRetries++
                            startFlowSequence(status)
                        } else {
                            firstOutletRetries = 0
                            limitReachedEvent.postValue(true)
                        }
                    }
                }
                BleCommands.sendFlowConfig(
                    product,
                    queue,
                    callback,
                    flowLimited,
                    pressureLow,
                    isDualOutlet,
                    statusReady,
                    temperatureTenths,
                    outletOnePercent,
                    outletTwoPercent,
                    selectedProduct!!.slotNumber,
                    selectedProduct!!.keyCode,
                    0,
                    flowRate,
                    temp,
                    state
                )
            }
        }
    }

    /**
     * Copies the record's flags and percentages, then inverts the chosen outlet's percentage. A
     * running outlet is sent 0 and marked enabled with isDualOutlet set to true. An idle outlet is
     * sent 100 with isDualOutlet set to false. For example, percentages of 100 and 0 with status 0
     * give 0 and 0, with isDualOutlet true.
     */
    private fun updateStateFromProduct(status: Int) {
        flowLimited = productState!!.flowLimited
        pressureLow = productState!!.pressureLow
        temperatureTenths = productState!!.temperature * 10
        outletOnePercent = productState!!.outletOnePercent
        outletTwoPercent = productState!!.outletTwoPercent
        when (status) {
            0 -> {
                val percent = productState!!.outletOnePercent
                statusReady = true
                if (percent > 0) {
                    isDualOutlet = true
                    outletOnePercent = 0
                    outletOneEnabled.value = true
                } else {
                    isDualOutlet = false
                    outletOnePercent = 100
                    outletOneEnabled.value = false
                }
            }
            else -> {
                val percent = productState!!.outletTwoPercent
                statusReady = true
                if (percent > 0) {
                    isDualOutlet = true
                    outletTwoPercent = 0
                    outletTwoEnabled.value = true
                } else {
                    isDualOutlet = false
                    outletTwoPercent = 100
                    outletTwoEnabled.value = false
                }
            }
        }
        // When both outlets report a percentage above 0, isDualOutlet is false regardless of which
        // outlet was chosen.
        if (productState!!.outletOnePercent > 0 && productState!!.outletTwoPercent > 0) {
            isDualOutlet = false
            statusReady = true
        }
    }

    private fun updateLowFlowFlag() {
        lowFlow.set(getTotalFlow() < 9)
    }

    /**
     * Reloads the limits from preference keys built from the host address plus a suffix, using 0
     * when a key is missing. minTemperature must be set before maxTemperature because the offset
     * depends on it. For example, stored flow limits of 4 and 20 give maxFlowRate 16. Valve type
     * 57 then caps this at 16 - 4 = 12.
     */
    private fun updateFlowLimits() {
        val context = ApplicationController.context
        val productId = selectedProduct!!.hostAddress
        minFlowRate.set(DbPreferenceStore.getInt(context, productId + "_FLOW_RATE_MIN_0", 0))
        val maxFlow = DbPreferenceStore.getInt(context, productId + "_FLOW_RATE_MAX_0", 0)
        maxFlowRate.set(maxFlow - minFlowRate.get()!!)
        minTemperature.set(DbPreferenceStore.getInt(context, productId + "_TEMPERATURE_MIN_0", 0))
        maxTemperature.set(DbPreferenceStore.getInt(context, productId + "_TEMPERATURE_MAX_0", 0) - getTemperatureOffset())
        if (selectedProduct!!.typeValue!!.valveTypeId == 57) {
            if (maxFlowRate.get()!! >= 16 - minFlowRate.get()!!) {
                maxFlowRate.set(16 - minFlowRate.get()!!)
            }
        } else if (selectedProduct!!.typeValue!!.valveTypeId == 60) {
            if (maxFlowRate.get()!! >= 12 - minFlowRate.get()!!) {
                maxFlowRate.set(12 - minFlowRate.get()!!)
            }
        }
    }

    /**
     * The slider temperature plus the offset, which is the temperature in the device's terms.
     */
    fun getCurrentTemperature(): Int = temperature.get()!! + getTemperatureOffset()
    /**
     * The device's cycleMinutes expressed on the flow slider's scale.
     */
    private fun getAdjustedFlow(): Int = deviceStatus!!.cycleMinutes - minFlowRate.get()!!
    fun getTotalFlow(): Int = flowRate.get()!! + minFlowRate.get()!!
    /**
     * The device's pressureLimit expressed on the temperature slider's scale.
     */
    private fun getRawTemperature(): Int = deviceStatus!!.pressureLimit - getTemperatureOffset()
    private fun getTemperatureOffset(): Int = minTemperature.get()!! - 1

    /**
     * The order of steps matters. outletTitles comes from the product type before loadOutletTitles
     * can replace it. updateSelectedProduct runs before loadOutletTitles reads the family value.
     * The delayed step runs in viewModelScope, so clearing the view model cancels it.
     */
    init {
        fillModeFlag = OutletCommands.getDemonstrationMode()!!
        this.selectedProduct = ProductIconMapper().applyTypeToProduct(product!!.typeValue!!.uiTypeId, product)
        isIdle = false
        timerActive.value = false
        errorEvent.value = false
        maxDuration.value = 0
        outletTitles = ShowerProduct.getOutletNames(this.selectedProduct!!.typeValue!!.productType)
        initFlowLimits()
        updateSelectedProduct(product)
        loadOutletTitles()
        initStep.value = 0
        viewModelScope.launch {
            delay(5000)
            initStep.value = 1
        }
    }

    /**
     * Sets only the starting cap for valve types 57 and 60; updateFlowLimits later reloads it from
     * stored values.
     */
    private fun initFlowLimits() {
        if (selectedProduct!!.typeValue!!.valveTypeId == 57) {
            maxFlowRate.set(16)
        } else if (selectedProduct!!.typeValue!!.valveTypeId == 60) {
            maxFlowRate.set(12)
        }
    }

    /**
     * True only when the current temperature is exactly 29 and the family value is 6.
     */
    private fun updateSpecialMode() {
        specialMode.set(getCurrentTemperature() == 29 && productType.get() == 6)
    }

    /**
     * Only the first two titles are shown; any further entries are ignored.
     */
    private fun updateOutletNames() {
        for (i in outletTitles.indices) {
            if (i == 0) {
                outletOneName.set(outletTitles[i])
                outletOneTitleCode.set(ProductIconMapper().iconForOutletName(outletOneName.get()!!))
            } else if (i == 1) {
                outletTwoName.set(outletTitles[i])
                outletTwoTitleCode.set(ProductIconMapper().iconForOutletName(outletTwoName.get()!!))
            }
        }
    }

    /**
     * Family value 1 replaces the whole list from ShowerProduct. Any other family overwrites
     * entries 0 until outletIndex with stored names, defaulting to "UNKNOWN", so the list must
     * already hold that many entries.
     */
    private fun loadOutletTitles() {
        selectedProduct = ProductIconMapper().applyTypeToProduct(selectedProduct!!.typeValue!!.productType, selectedProduct!!)
        if (selectedProduct!!.familyInfo!!.familyValue == 1) {
            outletTitles = ShowerProduct.getOutletNames(selectedProduct!!.typeValue!!.uiTypeId)
        } else {
            for (i in 0 until selectedProduct!!.outletIndex) {
                outletTitles[i] = DbPreferenceStore.getString(ApplicationController.context, selectedProduct!!.hostAddress + "_" + i, "UNKNOWN")
            }
        }
        updateOutletNames()
    }

    /**
     * Does nothing when fillModeFlag is "TRUE", so bleDevice stays null in that mode. Only family
     * value 1 also subscribes for config notifications.
     */
    fun connectIfNeeded(bleManager: BleIOManager, product: ValveDevice) {
        if (fillModeFlag == "TRUE") return
        bleDevice = bleManager.getQueue(product.hostAddress)
        if (product.familyInfo!!.familyValue == 1) startBleConnection(product)
    }

    /**
     * dualOutletProduct is only ever set to true here, and only when outletIndex is 2.
     */
    private fun updateSelectedProduct(product: ValveDevice) {
        selectedProduct = ProductIconMapper().applyTypeToProduct(product.typeValue!!.uiTypeId, product)
        productType.set(selectedProduct!!.familyInfo!!.familyValue)
        specialType.set(productType.get() == 1 || productType.get() == 6)
        if (selectedProduct!!.outletIndex == 2) {
            dualOutletProduct.set(true)
        }
    }

    /**
     * A total flow below 4 puts the slider at 0. A total above maxFlowRate + minFlowRate holds it
     * at maxFlowRate. For example, with limits 4 and 12, a slider value of 14 means a total of 18,
     * which is above 16, so the slider becomes 12.
     */
    private fun clampFlowAndTemperature() {
        if (getTotalFlow() < 4) flowRate.set(0) else if (getTotalFlow() > maxFlowRate.get()!! + minFlowRate.get()!!) flowRate.set(maxFlowRate.get()!!)
        // A current temperature below 30 resets the stored value to 0; values above maxTemperature
        // + the temperature offset are held at maxTemperature.
        if (getCurrentTemperature() < 30) temperature.set(0) else if (getCurrentTemperature() > maxTemperature.get()!! + getTemperatureOffset()) temperature.set(maxTemperature.get()!!)
    }

    /**
     * The status entry point. A null packet is ignored. Each non-null packet is counted, may
     * refresh the sliders, reloads the limits and texts, and refreshes both outlets' states.
     */
    fun onDeviceStatusUpdated(packet: StatusPacket?) {
        if (packet == null) return
        deviceStatus = packet
        pollingCounter.value = pollingCounter.value!! + 1
        if (isIdle) { isIdle = false }
        // The displayed values are refreshed only while not polling and after the first two updates
        if (deviceStatus == null || (!polling.value!! && pollingCounter.value!! > 2)) {
            deviceStatus = packet
            temperature.set(getRawTemperature())
            flowRate.set(getAdjustedFlow())
            updateLowFlowFlag()
            clampFlowAndTemperature()
        }
        updateFlowLimits()
        if (deviceStatus == null) isIdle = true
        // A device reporting a cycleMinutes of 0 triggers a config read. The reply reaches
        // handleResponsePacket, which then sends a polling command.
        if (fillModeFlag == "FALSE" && deviceStatus!!.cycleMinutes == 0) startFillPolling(packet)
        updateSpecialMode()
        temperatureText.set(getCurrentTemperature().toString() + ApplicationController.context?.getString(R.string.unit_celsius))
        flowText.set(getTotalFlow().toString() + " " + ApplicationController.context?.getString(R.string.lpm))
        if (temperature.get() != 0) initStep.value = 1
        refreshOutletStates()
    }

    /**
     * Reads the outlet config over the BLE queue. When onFinished is called with retryCount at 0
     * or 1, the same packet is fed back into onDeviceStatusUpdated; the third call resets the
     * counter and posts limitReachedEvent.
     */
    private fun startFillPolling(packet: StatusPacket) {
        val callback = object : BleCallbacks.PacketCallback {
            override fun onPacket(uuid: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.isError && !packet.isTimeout) {
                    handleResponsePacket(packet)
                } else {
                    errorEvent.postValue(true)
                }
            }
            override fun onFinished() {
                if (retryCount <= 1) {
                    retryCount++
                    onDeviceStatusUpdated(packet)
                } else {
                    retryCount = 0
                    limitReachedEvent.postValue(true)
                }
            }
        }
        GcsCommands.queueReadOutletConfig(selectedProduct, bleDevice, callback, sequenceNo)
    }

    /**
     * Outlet two's state is refreshed only when the product reports outletIndex 2.
     */
    private fun refreshOutletStates() {
        updateActiveStatus(0)
        updateOutletReady(0)
        if (selectedProduct!!.outletIndex == 2) {
            updateActiveStatus(1)
            updateOutletReady(1)
        }
    }

    /**
     * The record entry point. A null record is ignored. In "TRUE" mode, each outlet goes through
     * applyProductState; otherwise each goes through applyOutletState after the flow slider and
     * connection are updated.
     */
    fun onProductStateChanged(state: BleRecord?, bleManager: BleIOManager?) {
        state ?: return
        initStep.value = 1
        if (fillModeFlag == "TRUE") {
            applyProductState(state, 0)
            if (selectedProduct!!.outletIndex == 2) applyProductState(state, 1)
        } else {
            productState = state
            // As a status does for GCS, the running outlets' flow, as sendPollingCommand shares it, sets the slider not held
            val share = maxOf(state.outletOnePercent, state.outletTwoPercent)
            if (share > 0 && !polling.value!!) {
                // Adding 50 before dividing rounds to the nearest value. For example, a share of
                // 75 with a top of 16 gives (1200 + 50) / 100 = 12, which becomes slider value 8
                // after subtracting the minimum of 4.
                flowRate.set((share * (maxFlowRate.get()!! + minFlowRate.get()!!) + 50) / 100 - minFlowRate.get()!!)
                flowText.set(getTotalFlow().toString() + " " + ApplicationController.context?.getString(R.string.lpm))
            }
            val md = maxDuration.value
            // Connects only while no duration is known and the record is inactive. In that case
            // bleManager must not be null.
            if ((md != null && md == 0) && !productState!!.active) connectIfNeeded(bleManager!!, selectedProduct!!)
            applyOutletState(0)
            if (selectedProduct!!.outletIndex == 2) applyOutletState(1)
        }
    }

    /**
     * Subscribes for notifications on the queue, and returns without subscribing when there is
     * none. Each valid packet from a family-1 product is parsed with OutletConfigSaturn, and its
     * duration becomes both maxDuration and peakDuration.
     */
    private fun startBleConnection(product: ValveDevice) {
        val queue = bleDevice ?: return
        val callback = object : BleCallbacks.PacketCallback {
            override fun onPacket(uuid: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (product.familyInfo!!.familyValue == 1
                    && !packet.isError && !packet.isTimeout) {
                    val config = OutletConfigSaturn(packet.data!!)
                    maxDuration.postValue(config.duration)
                    peakDuration = config.duration
                }
            }
            override fun onFinished() {}
        }
        BleCommands.subscribeNotifications(product, queue, callback, sequenceNo, product.slotNumber, product.keyCode)
    }

}
