/*
 * Drives one outlet of a valve product's control screen, turning incoming device status into
 * observable UI state and user changes into outgoing commands. It runs in one of two modes, chosen
 * by the string in recordingMode. In live mode ("FALSE"), StatusPacket updates arrive through
 * onStatusUpdate and BleRecord updates through onDataReceived, and commands go out over the BLE
 * queue that attachBle obtains. In demonstration mode ("TRUE"), BleRecord updates go to
 * applyStatus instead, and commands are written as comma-separated byte strings into
 * DemoSettingDao. Temperature and flow sliders hold values relative to the stored minimum
 * (temperature uses minimum minus one), so getTemperatureValue and flow add the offset back before
 * anything is shown or sent.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.dordalor.miraapp.utils.ApplicationController
import app.product.OutletCommands
import app.product.ProductIconMapper
import app.product.ShowerProduct
import app.product.ValveDevice
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.GcsCommands
import app.ble.gcs.OutletStateCodec
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.analytics.AnalyticsLogger
import app.analytics2.DbPreferenceStore
import app.duration.ProductControlPagerFragment
import app.errors.ConfigPacket
import app.errors.StatusPacket
import app.logging.AppLogger
import app.network2.BleIOManager
import app.time.TimeFormatter
import app.ble.record.BleRecord
import app.config.OutletConfigSaturn
import uk.co.mirashowers.R
import demo.DemoSettingDao

/**
 * Holds the state for a single outlet, chosen by outletNo, of a valve product. All BLE writes need
 * gattConnection, which stays null until attachBle runs in live mode.
 */
class OutletViewModel(
    product: ValveDevice,
    outletNo: Int,
    fireBaseInstance: FirebaseAnalytics?
) : ViewModel() {
    /**
     * Last StatusPacket received. It stays null until the first onStatusUpdate, and every value
     * derived from it, such as valveTemperature, valveFlow and the payload builders, either throws
     * or returns early while it is null.
     */
    private var valveState: StatusPacket? = null
    /**
     * Last BleRecord received. sendStatusCommand and sendOutletControl read running state and
     * per-outlet flow from it.
     */
    private var deviceStatus: BleRecord? = null
    /**
     * Demo bath-fill countdown: the record's duration minus elapsedCount. It can go negative,
     * which marks the countdown as expired.
     */
    private var remainingTime: Int = 0
    /**
     * Counts the running demo records seen for the current fill. It is reset to 0 whenever the
     * outlet's flow is not exactly 100, which restarts the countdown.
     */
    private var elapsedCount: Int = 0
    private var gattConnection: BleIoQueue? = null
    /**
     * Denominator for progressPercent. updateProgress raises it to the largest remaining time it
     * sees, and the duration resets set it back to duration.
     */
    private var maxDuration: Int = 0
    /**
     * Timeouts for sendOutletControl. Two retries are allowed, and the third timeout posts
     * timeoutEvent and resets this to 0.
     */
    private var timeoutCount: Int = 0
    /**
     * Same retry scheme as timeoutCount, but for updateFlow.
     */
    private var updateCount: Int = 0
    /**
     * Same retry scheme, but for sendFlowRequest, which retries by re-running onStatusUpdate.
     */
    private var retryCount: Int = 0

    private val analytics: FirebaseAnalytics? = fireBaseInstance
    private val isActive = ObservableField(false)
    private val durationText = ObservableField<String>()
    private val productMode = ObservableField<Int>()
    private val isModeActive = ObservableField(false)
    private val outletOn = ObservableField(false)
    private val temperatureText = ObservableField<String>()
    private val isSpecialTemp = ObservableField(false)
    private val flowText = ObservableField<String>()
    /**
     * Temperature slider position, relative to temperatureOffset(). The displayed temperature is
     * this value plus temperatureMin minus one.
     */
    private val temperature = ObservableField(0)
    /**
     * Flow slider position, relative to flowMin. The absolute flow is flowSetting plus flowMin
     * (see flow).
     */
    private val flowSetting = ObservableField(0)
    /**
     * These defaults only last until the first status update, because loadFlowLimits then replaces
     * all four from stored preferences. After that, temperatureMax and flowMax hold spans above
     * their offsets, not absolute limits.
     */
    private val temperatureMax = ObservableField(48)
    private val flowMax = ObservableField(16)
    private val temperatureMin = ObservableField(30)
    private val flowMin = ObservableField(4)
    private val isBathFilling = ObservableField(false)
    private val connectionError = MutableLiveData(false)
    private val timeoutEvent = MutableLiveData(false)
    /**
     * Starts at 1, not 0, and only updateProgress changes it after that.
     */
    private val progressPercent = MutableLiveData(1)
    private var duration = MutableLiveData(0)
    private val temperatureChanged = MutableLiveData(false)
    private val flowChanged = MutableLiveData(false)
    private val isLocked = MutableLiveData(false)
    private val pollingDone = MutableLiveData(false)
    private val pollingCounter = MutableLiveData(0)
    private var product: ValveDevice? = ValveDevice()
    /**
     * Compared against the literal strings "TRUE" and "FALSE" throughout. It is refreshed from
     * OutletCommands in init and again in applyBathFill.
     */
    private var recordingMode = "FALSE"
    private val outletIndex: Int
    private var isIdle = false
    private val outletTitles: ArrayList<String>

    init {
        // The !! throws during construction if the demonstration mode comes back null.
        recordingMode = OutletCommands.getDemonstrationMode()!!

        // Resolve the product for its UI type
        this.product = ProductIconMapper().applyTypeToProduct(product.typeValue!!.uiTypeId, product)
        outletIndex = outletNo

        isIdle = false

        isLocked.value = false
        connectionError.value = false
        duration.value = 0

        // Initialize mode flags
        initModeFlags()

        // Reads the constructor parameter, not the mapped this.product. Every later
        // outletTitles[outletIndex] lookup throws if outletNo is out of range for this list.
        outletTitles = ShowerProduct.CREATOR.getOutletNames(product.typeValue!!.productType)

        // Initial flow span for the two valve types that are handled specially. Other types keep
        // the default of 16, and loadFlowLimits overwrites this anyway.
        if (product.typeValue!!.valveTypeId == 57) {
            flowMax.set(16)
        } else if (product.typeValue!!.valveTypeId == 60) {
            flowMax.set(12)
        }
    }

    /**
     * Turns the remaining seconds into a percentage of maxDuration that counts up. Example:
     * maxDuration 600 and remaining 450 give completed 150, so 150*100/600 = 25. Integer division
     * truncates. The maxDuration > 0 guard leaves the previous percentage in place when no
     * duration is known.
     */
    private fun updateProgress(remainingSeconds: Int) {
        // If the remaining time ever exceeds the known maximum, that remaining time becomes the
        // new maximum, so the percentage never goes negative.
        if (maxDuration < remainingSeconds) {
            maxDuration = remainingSeconds
        }
        val completed = maxDuration - remainingSeconds
        if (maxDuration > 0) progressPercent.value = (completed * 100 / maxDuration)

        AppLogger.verbose("maxDuration $maxDuration")
        AppLogger.verbose("remaining Time $remainingSeconds")
        AppLogger.verbose("completed Time $completed")
        AppLogger.verbose("completedProgressInPercentage ${progressPercent.value}")

    }

    /**
     * Pulls the sliders back into range after they are loaded from the device. The checks compare
     * absolute values, but the writes store relative slider positions.
     */
    private fun clampSettings() {
        // Ensure flow stays in range
        if (flow < 4) {
            // Any absolute flow below 4 resets the slider to its lowest position, 0.
            flowSetting.set(0)
        } else if (flow > flowMax.get()!! + flowMin.get()!!) {
            flowSetting.set(flowMax.get()!!)
        }

        // Ensure temperature stays in range
        if (getTemperatureValue() < 30) {
            // A temperature value below 30 puts the slider at 0. That position displays as the
            // offset itself, which is 29 with the default minimum of 30.
            temperature.set(0)
        } else if (getTemperatureValue() > temperatureMax.get()!! + temperatureOffset()) {
            temperature.set(temperatureMax.get()!!)
        }
    }

    /**
     * Re-maps the product by productType and derives mode flags from its family value. Families 1
     * and 6 turn isModeActive on, and every other family turns it off.
     */
    private fun initModeFlags() {
        product = ProductIconMapper().applyTypeToProduct(product!!.typeValue!!.productType, product!!)
        productMode.set(product!!.familyInfo!!.familyValue)

        if (productMode.get() == 1 || productMode.get() == 6) {
            isModeActive.set(true)
        } else {
            isModeActive.set(false)
        }
    }

    /**
     * Live-mode handler for a StatusPacket. It copies device values into the sliders when allowed,
     * reloads the limits, may request the flow configuration, then refreshes the text,
     * special-temperature and on/off state. A null packet is ignored entirely and does not touch
     * pollingCounter.
     */
    fun onStatusUpdate(status: StatusPacket?) {
        if (status == null) return

        pollingCounter.value = pollingCounter.value!! + 1

        // End idle state if active
        if (isIdle) {
            isIdle = false
        }

        // Update temperature and flow from status packet
        if (valveState == null || (!pollingDone.value!! && pollingCounter.value!! > 2)) {
            valveState = status
            temperature.set(valveTemperature)
            flowSetting.set(valveFlow)
            // This clamp runs before loadFlowLimits below, so it checks against the limits from
            // the previous update, or the defaults on the first one.
            clampSettings()
        }

        loadFlowLimits()

        if (valveState == null) {
            isIdle = true
        }

        // Request flow settings if needed
        if (recordingMode == "FALSE") {
            if (valveState!!.flowRaw == 0) {
                sendFlowRequest(status)
            }
        }

        // Stored after the flowRaw check above. On later packets, that check therefore looks at
        // the previous packet, not this one.
        valveState = status

        // Update special temp display
        isSpecialTemp.set(getTemperatureValue() == 29 && productMode.get() == 6)

        temperatureText.set(
            "${getTemperatureValue()}${
                ApplicationController.getContext()?.getString(R.string.unit_celsius)
            }"
        )
        AppLogger.verbose("Temperature: ${getTemperatureValue()}")

        flowText.set(
            "$flow ${
                ApplicationController.getContext()?.getString(R.string.lpm)
            }"
        )
        AppLogger.verbose("Flow: $flow")

        // Sets the on/off flag from the field of the packet that matches this outlet index.
        updateStateFlag(outletIndex)

        AppLogger.verbose("Valve state error Code: ${valveState!!.errorCode}")
    }

    /**
     * Handles a BleRecord. Demo mode hands it to applyStatus. Live mode stores it, fetches the
     * outlet configuration while no duration is known, and updates the on/off state, the duration
     * text and the temperature text.
     */
    fun onDataReceived(record: BleRecord?, conn: BleIOManager?) {
        if (record == null) return

        if (recordingMode == "TRUE") {
            applyStatus(record)
        } else {
            deviceStatus = record

            AppLogger.verbose("duration ${duration.value}")

            // Runs again on every idle record until duration becomes non-zero. Because
            // readOutletConfiguration posts the duration asynchronously, a few records may each
            // call attachBle.
            if (duration.value == 0 && !record.isRunning) {
                AppLogger.verbose("duration +++  ${record.duration}")
                attachBle(conn!!)
            }

            updateStatusFlag(outletIndex)

            // A running device with positive flow on this outlet shows the record's duration.
            // Index 0 reads outlet one's flow, and index 1 reads outlet two's.
            if (outletIndex == 0 && record.isRunning && record.outletOneFlow > 0) {
                durationText.set(TimeFormatter.formatMinSec(record.duration))
                applyBathFill(0)
            } else if (outletIndex == 1 && record.isRunning && record.outletTwoFlow > 0) {
                durationText.set(TimeFormatter.formatMinSec(record.duration))
                applyBathFill(1)
            } else {
                isLocked.value = false
                isActive.set(false)
                durationText.set(TimeFormatter.formatMinSec(duration.value!!))
                maxDuration = duration.value!!
            }

            temperatureText.set("${record.temperature}${ApplicationController.getContext()!!.getString(
                R.string.unit_celsius)}")
            AppLogger.verbose("Temperature: ${temperatureText.get()}")

            // Update bath fill flag
            if (outletTitles[outletIndex].matches(
                    Regex(ApplicationController.getContext()!!.getString(R.string.bath_fill))
                )
            ) {
                isBathFilling.set(true)
            }
        }
    }

    /**
     * Demo-mode counterpart of the live record handling. It decides on/off per outlet label from
     * flow values and counts down a bath fill locally, one step per record.
     */
    private fun applyStatus(record: BleRecord) {
        deviceStatus = record

        // Update duration from record
        if (duration.value == 0) {
            duration.value = record.duration
            maxDuration = duration.value!!
        }

        // Over-head shower on outlet 0
        if (outletTitles[outletIndex].matches(
                Regex(ApplicationController.getContext()!!.getString(R.string.over_head))
            ) && outletIndex == 0
        ) {
            if (record.outletOneFlow == 100) {
                outletOn.set(true)
            } else {
                outletOn.set(false)
                elapsedCount = 0
            }
        }

        // Shower on outlet 0
        if (
            outletTitles[outletIndex]
                .matches(
                    Regex(
                        ApplicationController.getContext()!!.getString(
                            R.string.shower
                        )
                    )
                ) &&
            outletIndex == 0
        ) {
            if (record.outletOneFlow == 100) {
                outletOn.set(true)
            } else {
                outletOn.set(false)
                elapsedCount = 0
            }
        }

        // Bath fill on outlet 0
        if (
            outletTitles[outletIndex]
                .matches(
                    Regex(
                        ApplicationController.getContext()!!.getString(
                            R.string.bath_fill
                        )
                    )
                ) &&
            outletIndex == 0
        ) {
            if (record.outletOneFlow == 100) {
                outletOn.set(true)
            } else {
                outletOn.set(false)
                elapsedCount = 0
            }
        }

        // Bath fill on outlet 1
        if (outletTitles[outletIndex].matches(
                Regex(ApplicationController.getContext()!!.getString(R.string.bath_fill))
            ) && outletIndex == 1
        ) {
            if (record.outletTwoFlow == 100) {
                outletOn.set(true)
            } else {
                outletOn.set(false)
                elapsedCount = 0
            }
        }

        // Hand shower on outlet 1
        if (outletTitles[outletIndex].matches(
                Regex(ApplicationController.getContext()!!.getString(R.string.hand_shower))
            )
            && outletIndex == 1
        ) {
            if (record.outletTwoFlow == 100) {
                outletOn.set(true)
            } else {
                outletOn.set(false)
                elapsedCount = 0
            }
        }

        // Handle bath fill outlet
        if (outletTitles[outletIndex].matches(
                Regex(ApplicationController.getContext()!!.getString(R.string.bath_fill))
            )
        ) {
            // handled means this record advanced a countdown, and expired means the countdown
            // passed zero. The second branch runs only when the first did neither, so at most one
            // outlet is processed per record.
            var handled = false
            var expired = false

            if (outletIndex == 0 && record.isRunning && record.outletOneFlow > 0) {
                elapsedCount++
                remainingTime = record.duration - elapsedCount
                if (remainingTime >= 0) {
                    durationText.set(TimeFormatter.formatMinSec(remainingTime))
                    isBathFilling.set(true)
                    isLocked.value = true
                    applyBathFill(0)
                    handled = true
                } else {
                    expired = true
                }
            }

            if (!handled && !expired && outletIndex == 1 && record.isRunning && record.outletTwoFlow > 0) {
                elapsedCount++
                remainingTime = record.duration - elapsedCount
                if (remainingTime >= 0) {
                    durationText.set(TimeFormatter.formatMinSec(remainingTime))
                    isBathFilling.set(true)
                    isLocked.value = true
                    applyBathFill(1)
                    handled = true
                } else {
                    expired = true
                }
            }

            // When the countdown passes zero, the display resets and sendStatusCommand writes a
            // demo response that flips this outlet's flow slot.
            if (expired) {
                // Countdown ran out: reset the display and send the stopped state
                durationText.set(TimeFormatter.formatMinSec(duration.value!!))
                maxDuration = duration.value!!
                isLocked.value = false
                isActive.set(false)
                sendStatusCommand()
            } else if (!handled) {
                isLocked.value = false
                isActive.set(false)
                durationText.set(TimeFormatter.formatMinSec(duration.value!!))
                maxDuration = duration.value!!
            }
        }

        // Update temperature display
        temperatureText.set(
            "${record.temperature}${ApplicationController.getContext()!!.getString(
                R.string.unit_celsius
            )}"
        )
        AppLogger.verbose("Temperature: ${temperatureText.get()}")

        // Update bath fill flag
        if (outletTitles[outletIndex].matches(
                Regex(ApplicationController.getContext()!!.getString(R.string.bath_fill))
            )
        ) {
            isBathFilling.set(true)
        }
    }

    /**
     * Locks the controls and advances progress when the given outlet is labelled as a bath fill.
     * For any other outlet, it unlocks and deactivates the controls. The index comes from the
     * caller, not from outletIndex.
     */
    private fun applyBathFill(outlet: Int) {
        if (outletTitles[outlet].matches(
                Regex(
                    ApplicationController.getContext()!!.getString(
                        R.string.bath_fill
                    )
                )
            )
        ) {
            recordingMode = OutletCommands.getDemonstrationMode()!!
            isBathFilling.set(true)
            isLocked.value = true
            isActive.set(true)

            // Live mode measures progress with the device record's own duration. Demo mode uses
            // the local countdown.
            val progress =
                if (recordingMode == "FALSE") deviceStatus!!.duration else remainingTime

            updateProgress(progress)
        } else {
            isLocked.value = false
            isActive.set(false)
        }
    }


    /**
     * Reloads this device's limits from preferences keyed by hostAddress plus a suffix, defaulting
     * to 0. flowMax becomes the span above flowMin, and temperatureMax becomes the span above
     * temperatureOffset().
     */
    private fun loadFlowLimits() {
        val flowMin = DbPreferenceStore.getInt(ApplicationController.getContext(), product!!.hostAddress + "_FLOW_RATE_MIN_0", 0)
        this.flowMin.set(flowMin)
        val flowMax = DbPreferenceStore.getInt(ApplicationController.getContext(), product!!.hostAddress + "_FLOW_RATE_MAX_0", 0)
        // Example: a stored minimum of 4 and maximum of 16 give flowMin 4 and flowMax 12.
        this.flowMax.set(flowMax - this.flowMin.get()!!)

        val temperatureMin = DbPreferenceStore.getInt(ApplicationController.getContext(), product!!.hostAddress + "_TEMPERATURE_MIN_0", 0)
        this.temperatureMin.set(temperatureMin)
        // The offset here already uses the temperatureMin set two lines above. Example: min 30 and
        // max 48 give an offset of 29 and temperatureMax 19. With no stored values, the minimum is
        // 0 and the offset is -1.
        val temperatureMax = DbPreferenceStore.getInt(ApplicationController.getContext(), product!!.hostAddress + "_TEMPERATURE_MAX_0", 0) - temperatureOffset()
        this.temperatureMax.set(temperatureMax)

        // Caps the flow span for the two handled valve types, but only when it reaches the cap.
        // Example for type 57: a minimum of 4 and a stored maximum of 20 give a span of 16, which
        // is at least 12, so the span becomes 12.
        if (product!!.typeValue!!.valveTypeId == 57) {
            if (this.flowMax.get()!! < 16 - this.flowMin.get()!!) return
            this.flowMax.set(16 - this.flowMin.get()!!)
        } else if (product!!.typeValue!!.valveTypeId == 60) {
            if (this.flowMax.get()!! < 12 - this.flowMin.get()!!) return
            this.flowMax.set(12 - this.flowMin.get()!!)
        }
    }

    /**
     * Example: with temperatureMin 30, the offset is 29, so slider position 0 reads as 29.
     */
    private fun temperatureOffset(): Int = temperatureMin.get()!! - 1

    /**
     * Absolute flow, shown in the UI and multiplied by 4 in commands.
     */
    val flow: Int
        get() = this.flowSetting.get()!! + this.flowMin.get()!!

    /**
     * The device's raw flow converted to a slider position, so it can be compared with
     * flowSetting. It throws while valveState is null.
     */
    val valveFlow: Int
        get() = valveState!!.flowRaw - flowMin.get()!!

    /**
     * Reads the outlet configuration and adopts its raw level as the flow slider, then pushes the
     * result through updateFlow. Timeouts are retried by replaying onStatusUpdate with the same
     * packet.
     */
    private fun sendFlowRequest(status: StatusPacket?) {
        GcsCommands.queueReadOutletConfig(
            product, gattConnection, object : BleCallbacks.PacketCallback {
                override fun onTimeout() {
                    // retryCount values 0 and 1 trigger a retry, so there are at most two retries
                    // before timeoutEvent is posted.
                    if (retryCount <= 1) {
                        retryCount++
                        onStatusUpdate(status)
                    } else {
                        retryCount = 0
                        timeoutEvent.postValue(true)
                    }
                }

                override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    // Error or rejected responses post connectionError and change no state.
                    if (packet.hasError || packet.isRejected) {
                        connectionError.postValue(true)
                        return
                    }

                    val cfg = packet.data?.let { ConfigPacket(it) }
                    // The raw level is absolute, so flowMin is subtracted to get a slider
                    // position. The clamp then keeps it within range.
                    flowSetting.set(cfg!!.levelCRaw - this@OutletViewModel.flowMin.get()!!)
                    clampSettings()
                    flowText.set(
                        "${this@OutletViewModel.flow} ${
                            ApplicationController.getContext()!!.getString(
                                R.string.lpm
                            )
                        }"
                    )
                    updateFlow()
                }
            },
            outletIndex
        )
    }

    /**
     * Only live mode obtains the BLE queue for this device's address. Until this runs,
     * gattConnection is null and sendOutletControl and updateFlow send nothing.
     */
    fun attachBle(bleConnectionManager: BleIOManager) {
        if (recordingMode != "TRUE") {
            this.gattConnection = bleConnectionManager.getQueue(this.product!!.hostAddress)
            // Only family 1 reads the outlet configuration, which is where duration comes from in
            // live mode.
            if (product!!.familyInfo!!.familyValue == 1) {
                readOutletConfiguration()
            }
        }
    }

    /**
     * Synchronized on this ViewModel. It returns silently if there is no product or no queue yet.
     */
    @Synchronized
    private fun readOutletConfiguration() {
        val device = product ?: return
        val connection = this.gattConnection ?: return

        BleCommands.readOutletConfiguration(
            device,
            connection,
            object : BleCallbacks.PacketCallback {
                // A timeout leaves duration and maxDuration unchanged, and no retry is made.
                override fun onTimeout() {
                }

                override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (getProduct()!!.familyInfo!!.familyValue == 1 && !packet.hasError && !packet.isRejected) {
                        val saturn = OutletConfigSaturn(packet.data!!)

                        // postValue delivers on the main thread later. maxDuration, by contrast,
                        // is set at once by the next line.
                        getDuration().postValue(saturn.duration)
                        setMaxDuration(saturn.duration)

                        AppLogger.warn("readOutletConfiguration ${getDuration().value}")
                    }
                }
            },
            outletIndex,
            getProduct()!!.slotNumber,
            getProduct()!!.keyCode
        )
    }

    fun getDurationText(): ObservableField<String> = durationText

    fun getProgressPercent(): MutableLiveData<Int> = progressPercent
    fun getDuration(): MutableLiveData<Int> = duration

    val isIdleP: Boolean
        get() = isIdle


    val active: ObservableField<Boolean>
        get() = isActive

    fun getProduct(): ValveDevice? = product

    /**
     * Demo-mode write for sendOutletControl. Family 1 devices get a status-record payload, and all
     * other families get a valve-state payload.
     */
    private fun dispatchCommand() {
        if (product!!.familyInfo!!.familyValue == 1) {
            sendStatusCommand()
        } else {
            sendValveCommand()
        }
    }

    fun getFlowChanged(): MutableLiveData<Boolean> {
      return flowChanged
    }

    fun getSpecialTemp(): ObservableField<Boolean> {
        return isSpecialTemp
    }

    fun getTimeoutEvent(): MutableLiveData<Boolean> {
        return timeoutEvent
    }

    fun getModeActive(): ObservableField<Boolean> {
        return isModeActive
    }

    /**
     * Absolute temperature: slider position plus the offset. Example: slider 10 with
     * temperatureMin 30 gives 39.
     */
    fun getTemperatureValue(): Int {
        return temperature.get()!! + temperatureOffset()
    }

    fun getOutletOn(): ObservableField<Boolean> {
        return outletOn
    }

    /**
     * The device's raw temperature converted to a slider position, for comparison with
     * temperature. It throws while valveState is null.
     */
    val valveTemperature: Int
        get() = valveState!!.temperatureRaw - temperatureOffset()

    fun getPollingCounter(): MutableLiveData<Int> {
        return pollingCounter
    }

    fun getFlowSetting(): ObservableField<Int> {
        return flowSetting
    }

    fun getConnectionError(): MutableLiveData<Boolean> {
        return connectionError
    }

    fun getFlowMax(): ObservableField<Int> {
        return flowMax
    }

    fun getFlowMin(): ObservableField<Int> {
        return flowMin
    }

    fun getTemperatureChanged(): MutableLiveData<Boolean> {
        return temperatureChanged
    }

    fun getBathFilling(): ObservableField<Boolean> {
        return isBathFilling
    }

    fun getTemperatureText(): ObservableField<String> {
        return temperatureText
    }

    fun getTemperatureMax(): ObservableField<Int> {
        return temperatureMax
    }

    fun getPollingDone(): MutableLiveData<Boolean> {
        return pollingDone
    }

    fun getFlowText(): ObservableField<String> {
        return flowText
    }

    fun getTemperature(): ObservableField<Int> {
        return temperature
    }

    /**
     * Outlet 0 follows powerOn, outlet 1 follows fault, and outlet 2 follows thirdOutletOn. Any
     * other index leaves outletOn unchanged.
     */
    private fun updateStateFlag(outlet: Int) {
        when (outlet) {
            0 -> outletOn.set(valveState!!.powerOn)
            1 -> outletOn.set(valveState!!.fault)
            2 -> outletOn.set(valveState!!.thirdOutletOn)
        }
    }

    /**
     * The outlet is on only when the record is running and this outlet's flow is positive. Every
     * index other than 0 is checked against outlet two's flow.
     */
    private fun updateStatusFlag(outlet: Int) {
        if (outlet == 0) {
            if (!deviceStatus!!.isRunning) {
                outletOn.set(false)
            } else if (deviceStatus!!.outletOneFlow <= 0) {
                outletOn.set(false)
            } else {
                outletOn.set(true)
            }
        } else {
            if (!deviceStatus!!.isRunning) {
                outletOn.set(false)
            } else if (deviceStatus!!.outletTwoFlow <= 0) {
                outletOn.set(false)
            } else {
                outletOn.set(true)
            }
        }
    }

    /**
     * Builds a demo response from the last valve state, copying each raw byte as decimal text
     * separated by commas. Position 15 gets the high and 16 the low temperature byte from
     * intToBytes, 17 gets the flow times 4, and 18 gets the computed outlet state.
     */
    private fun sendValveCommand() {
        if (valveState == null) return
        // Temperature is sent in tenths: 40 becomes 400, while the special value 29 is sent as 0.
        val t = if (getTemperatureValue() != 29) {
            getTemperatureValue() * 10
        } else {
            0
        }
        // Example: an absolute flow of 10 is sent as 40.
        val f = flow * 4
        val tempBytes = OutletStateCodec.intToBytes(t)
        val tempHigh = tempBytes[2]
        val tempLow = tempBytes[3]

        val raw = valveState!!.rawData
        val outletState = OutletStateCodec.computeOutletState(
            valveState!!.sensorCode,
            outletIndex,
            product!!.typeValue!!.uiTypeId
        )

        var payload = ""
        for (i in raw!!.indices) {
            when (i) {
                15 -> payload += "$tempHigh,"
                16 -> payload += "$tempLow,"
                17 -> payload += "$f,"
                // Position 18 gets the same outlet state in both branches. Only the displayed flag
                // changes, flipping to the opposite of the current powerOn or fault value for this
                // outlet.
                18 -> {
                    if (outletIndex == 0) {
                        if (!valveState!!.powerOn) {
                            payload += "$outletState,"
                            outletOn.set(true)
                        } else {
                            payload += "$outletState,"
                            outletOn.set(false)
                        }
                    } else {
                        if (!valveState!!.fault) {
                            payload += "$outletState,"
                            outletOn.set(true)
                        } else {
                            payload += "$outletState,"
                            outletOn.set(false)
                        }
                    }
                }
                else -> {
                    // Only the last raw byte is written without a trailing comma.
                    payload = if (i == raw.size - 1) payload + raw[i]
                    else payload + raw[i].toInt() + ","
                }
            }
        }

        DemoSettingDao(ApplicationController.getContext())
            .updateResponse(payload, product!!.hostAddress!!, "0", "26")
    }

    /**
     * Builds a demo status response that toggles this outlet's flow slot. Position 8 holds outlet
     * one's flow and position 9 holds outlet two's. The selected slot becomes 0 if that outlet was
     * running with flow, and 100 otherwise. The other slot is copied unchanged.
     */
    private fun sendStatusCommand() {
        val r = deviceStatus ?: return
        // The display flag is set to the opposite of the current running state, which anticipates
        // the toggle written below.
        outletOn.set(!(r.isRunning && (if (outletIndex == 0) r.outletOneFlow else r.outletTwoFlow) > 0))

        val raw = r.rawData!!
        var payload = ""
        for (i in raw.indices) {
            // Each of positions 8 and 9 is written exactly once. For outlet 0, the first block
            // writes slot 8 and the second block copies slot 9. For outlet 1, the first block
            // copies slot 8 and the second block writes slot 9.
            if (i == 8 || i == 9) {
                if (outletIndex == 0) {
                    if (i == 8) {
                        if (r.isRunning) {
                            if (r.outletOneFlow > 0) payload += "0,"
                            else payload += "100,"
                        } else {
                            payload += "100,"
                        }
                    }
                } else if (i != 9) {
                    payload = payload + raw[i].toInt() + ","
                }

                if (outletIndex == 1) {
                    if (i == 9) {
                        if (r.isRunning && r.outletTwoFlow > 0) payload += "0,"
                        else payload += "100,"
                    }
                } else if (i != 8) {
                    payload = payload + raw[i].toInt() + ","
                }
            } else {
                payload = if (i == raw.size - 1) payload + raw[i]
                else payload + raw[i].toInt() + ","
            }
        }

        DemoSettingDao(ApplicationController.getContext())
            .updateResponse(payload, product!!.hostAddress!!, "0", "26")
    }

    /**
     * Writes the current slider values into a copy of the last valve state's raw bytes and stores
     * it as a response through DemoSettingDao. It then publishes whichever value changed. It does
     * nothing before the first status packet, or when both sliders already match the device.
     */
    fun sendOutletUpdate() {

        val s1 = valveState ?: return

        if (valveTemperature == temperature.get() &&
            valveFlow == flowSetting.get()) return

        val t = if (getTemperatureValue() != 29) getTemperatureValue() * 10 else 0
        val f = flow * 4

        val bytes = OutletStateCodec.intToBytes(t)
        val high = bytes[2]
        val low = bytes[3]

        val outletState = OutletStateCodec.computeOutletState(
            s1.sensorCode,
            outletIndex,
            product!!.typeValue!!.uiTypeId
        )
        AppLogger.verbose("OutletState : $outletState")

        val raw = s1.rawData!!
        var payload = ""
        // Same byte layout as sendValveCommand, except that position 18 is copied unchanged rather
        // than replaced.
        for (i in raw.indices) {
            when (i) {
                15 -> payload += "$high,"
                16 -> payload += "$low,"
                17 -> payload += "$f,"
                else -> {
                    payload = if (i == raw.size - 1) payload + raw[i]
                    else payload + raw[i].toInt() + ","
                }
            }
        }

        DemoSettingDao(ApplicationController.getContext()).updateResponse(payload, product!!.hostAddress!!, "0", "26")

        val flowValue = flowSetting.get()

        // Flow takes priority: temperature is only examined when flow matches the device.
        // flowChanged fires only when the controls are not idle and the slider sits at its
        // maximum.
        if (flowValue == null || flowValue != valveFlow) {
            ProductControlPagerFragment.updatedFlow.value = flowSetting.get()
            if (isIdle ||
                flowSetting.get() != flowMax.get()) return
            flowChanged.value = true
        } else {
            val temp = temperature.get()
            val valveTemp = valveTemperature

            if (temp == null || temp != valveTemp) {
                ProductControlPagerFragment.updatedTemperature.value = temperature.get()
                // Same rule for temperature: temperatureChanged fires only at temperatureMax and
                // when not idle.
                if (isIdle || temperature.get() != temperatureMax.get()) return
                temperatureChanged.value = true

            } else return
        }

    }

    /**
     * Toggles this outlet. Demo mode writes a response locally. Live mode builds the new state
     * from the last record and valve state and writes it over BLE.
     */
    fun sendOutletControl() {
        if (recordingMode == "TRUE") {
            dispatchCommand()
        } else {
            val locked: Boolean
            val paused: Boolean
            var outletActive: Boolean
            val running: Boolean
            val setTemperature: Int
            var outletOneFlow: Int
            var outletTwoFlow: Int
            if (deviceStatus != null) {
                locked = deviceStatus!!.isLocked
                paused = deviceStatus!!.isPaused
                // Record temperature is sent in tenths, matching the scaling used elsewhere.
                setTemperature = deviceStatus!!.temperature * 10
                outletOneFlow = deviceStatus!!.outletOneFlow
                outletTwoFlow = deviceStatus!!.outletTwoFlow
                // The selected outlet's flow is flipped: a flowing outlet gets 0 and outletActive
                // true, and a stopped one gets 100. The other outlet keeps its recorded flow.
                if (outletIndex == 0) {
                    if (deviceStatus!!.outletOneFlow > 0) {
                        outletActive = true
                        outletOneFlow = 0
                    } else {
                        outletActive = false
                        outletOneFlow = 100
                    }
                } else {
                    if (deviceStatus!!.outletTwoFlow > 0) {
                        outletActive = true
                        outletTwoFlow = 0
                    } else {
                        outletActive = false
                        outletTwoFlow = 100
                    }
                }
                // When both outlets are flowing, outletActive is forced to false whatever the
                // branch above chose. running is true whenever a record exists.
                if (deviceStatus!!.outletOneFlow > 0 && deviceStatus!!.outletTwoFlow > 0) {
                    running = true
                    outletActive = false
                } else {
                    running = true
                }
            } else {
                locked = false
                paused = false
                outletActive = false
                running = false
                setTemperature = 0
                outletOneFlow = 0
                outletTwoFlow = 0
            }

            val newSetTemperature: Int
            val newSetFlow: Int
            val outletState: Int
            if (valveState != null) {
                outletState = OutletStateCodec.computeOutletState(
                    valveState!!.sensorCode,
                    outletIndex,
                    product!!.typeValue!!.uiTypeId
                )
                AppLogger.verbose("outletState : $outletState")
                // The device's raw set points are sent scaled: temperature times 10 and flow times
                // 4. This uses the valve state, not the sliders.
                newSetTemperature = valveState!!.temperatureRaw * 10
                AppLogger.verbose("newSetTemperature : $newSetTemperature")
                newSetFlow = valveState!!.flowRaw * 4
                AppLogger.verbose("newSetFlow : $newSetFlow")
            } else {
                newSetTemperature = 0
                newSetFlow = 0
                outletState = 0
            }

            // Logged before the connection check, so a toggle is recorded even when nothing is
            // sent. The !! throws if the product or its type is missing.
            AnalyticsLogger.logControlToggle(analytics, product?.typeValue?.uiTypeId!!)

            val connection = gattConnection
            if (connection != null) {
                val device = product
                if (device != null) {
                    BleCommands.writeOutletControl(
                        device,
                        connection,
                        object : BleCallbacks.PacketCallback {
                            override fun onTimeout() {
                                AppLogger.verbose("Time out : $timeoutCount")
                                // timeoutCount values 0 and 1 resend the whole control, so there
                                // are at most two retries before timeoutEvent is posted.
                                if (timeoutCount <= 1) {
                                    timeoutCount++
                                    sendOutletControl()
                                } else {
                                    timeoutCount = 0
                                    getTimeoutEvent().postValue(true)
                                }
                            }

                            override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                                if (!packet.hasError && !packet.isRejected) {
                                    val data = packet.data
                                    AppLogger.verbose("success : ${data!!.size}")
                                    timeoutCount = 0
                                } else {
                                    getConnectionError().postValue(true)
                                }
                            }
                        },
                        locked,
                        paused,
                        outletActive,
                        running,
                        setTemperature,
                        outletOneFlow,
                        outletTwoFlow,
                        getProduct()!!.slotNumber,
                        getProduct()!!.keyCode,
                        0,
                        newSetTemperature,
                        newSetFlow,
                        outletState
                    )
                }
            }
        }
    }

    /**
     * Writes the slider temperature and flow to the device over BLE when they differ from the last
     * valve state. On success, it publishes the changes the same way sendOutletUpdate does.
     */
    fun updateFlow() {
        if ((valveState == null || valveTemperature == temperature.get()) &&
            valveFlow == flowSetting.get()
        ) return

        var setTemperature = 0
        // As in the demo builders, a value of 29 is sent as 0, and other values are sent in
        // tenths.
        if (getTemperatureValue() != 29) {
            setTemperature = getTemperatureValue() * 10
        }
        val setFlow = flow * 4
        val sensorCode = valveState!!.sensorCode

        // Nothing is sent, and no retry or error is raised, when attachBle has not supplied a
        // queue.
        if (gattConnection != null) {
            GcsCommands.queueWriteTemperatureFlow(
                product!!,
                gattConnection!!,
                object : BleCallbacks.PacketCallback {
                    override fun onTimeout() {
                        // Retries up to two times through updateCount, then posts timeoutEvent and
                        // resets the counter.
                        if (updateCount <= 1) {
                            updateCount++
                            updateFlow()
                        } else {
                            updateCount = 0
                            getTimeoutEvent().postValue(true)
                        }
                    }

                    override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                        if (!packet.hasError && !packet.isRejected) {
                            val flowValue = getFlowSetting().get()
                            if (flowValue == null || flowValue != valveFlow) {
                                // postValue is used because the response callback is not
                                // guaranteed to run on the main thread.
                                ProductControlPagerFragment.updatedFlow.postValue(getFlowSetting().get())
                                if (!isIdleP && getFlowSetting().get() == getFlowMax().get()) {
                                    getFlowChanged().postValue(true)
                                }
                            } else {
                                val temp = getTemperature().get()
                                if (temp == null || temp != valveTemperature) {
                                    ProductControlPagerFragment.updatedTemperature.postValue(getTemperature().get())
                                    if (!isIdleP && getTemperature().get() == getTemperatureMax().get()) {
                                        getTemperatureChanged().postValue(true)
                                    }
                                }
                            }
                            AppLogger.verbose("171 Updated Temperature - $setTemperature")
                            AppLogger.verbose("171 Updated flow - $setFlow")
                        } else {
                            getConnectionError().postValue(true)
                        }
                    }
                },
                0,
                setTemperature,
                setFlow,
                sensorCode
            )
        }
    }

    /**
     * Called after the live outlet configuration read, so the next progress run measures against
     * the configured duration.
     */
    fun setMaxDuration(i: Int) {
        maxDuration = i
    }

    /**
     * Replaces the product without reapplying the type mapping or the mode flags. Most methods use
     * !! on it and would throw if it were null.
     */
    fun setProduct(product: ValveDevice?) {
        this.product = product
    }

    companion object
}
