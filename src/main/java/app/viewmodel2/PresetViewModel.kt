/*
 * Drives a preset screen for one valve device. It turns device status, or a seconds counter in
 * demo mode, into observable text, icons and progress values, and it sends BLE commands that start
 * presets and set outlet state. BleRecord updates arrive through onUnitPrimaryDataChanged, and
 * StatusPacket updates arrive through onEnhancedDataReceived. The StatusPacket path calls
 * updatePresetStatus and then either updateVolumeProgress or, in demo mode, updateVolumeRemaining;
 * both feed updateProgressPercent and, from there, updateFlowProgress and the countdown timer.
 * Commands share commandStatus and per-kind retry counters. flowState at construction decides
 * whether the BLE manager and queue exist, so command methods need it to have been "FALSE", and
 * the lateinit records must arrive before the methods that read them.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.CountDownTimer
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsLogger
import app.analytics2.DbPreferenceStore
import app.base.DialogHelper
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.BleIoQueueFactory
import app.ble.gcs.ByteUtils
import app.ble.gcs.GcsCommands
import app.ble.gcs.InstanceHolder
import app.ble.record.BleRecord
import app.errors.DeviceInfo
import app.errors.StatusPacket
import app.logging.AppLogger
import app.model3.OutletTile
import app.model3.ValueMapper
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import app.time.TimeFormatter
import com.google.firebase.analytics.FirebaseAnalytics
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.util.Locale
import kotlin.math.roundToInt

/**
 * product is the device every command targets. selectedPresetModel seeds selectedPreset, which
 * sendPresetCommand may later replace with a preset read from the device. fireBaseInstance may be
 * null and is passed to AnalyticsLogger unchanged.
 */
class PresetViewModel(
    private val product: ValveDevice,
    selectedPresetModel: OutletTile,
    fireBaseInstance: FirebaseAnalytics?
) : ViewModel() {

    private val mFirebaseAnalytics = fireBaseInstance

    // State management
    /** The preset the product reports running (byte 6 of its status), or the one set by updatePresetId. */
    var presetId = 0
        private set
    /**
     * Demo-mode countdown in seconds. startDemoPreset sets it from the preset's duration or from a
     * derived volume time, and each onEnhancedDataReceived or onUnitPrimaryDataChanged call lowers
     * it by one while a preset runs.
     */
    private var remainingSeconds = 0

    // Device management
    private lateinit var bleConnectionManager: BleIOManager
    private val deviceManager: InstanceHolder
    /**
     * Initialised only outside demo mode. sendPresetCommand, sendVolumeCommand and
     * sendPresetRunCommand read it, so they must only be called when the view model was built with
     * flowState "FALSE".
     */
    private lateinit var bleIOQueue: BleIoQueue

    // Flow control
    private var flowSetPoint = 0

    // LiveData fields
    val presetSelected = MutableLiveData<OutletTile>()
    val confirmStart = MutableLiveData(false)
    val showWarning = MutableLiveData(false)
    val startPreset = MutableLiveData(false)
    val flowActive = MutableLiveData(false)
    val stopConfirm = MutableLiveData(false)
    val runComplete = MutableLiveData(false)
    /**
     * Each command method posts 0 only when this is unset or 1, and every callback posts 1 when it
     * ends, so 0 means a write is in flight.
     */
    val commandStatus = MutableLiveData<Int>()
    /**
     * Posted true once a command's retry count is used up.
     */
    private val errorEvent = MutableLiveData(false)
    /**
     * Posted true when a packet returns with an error or timeout, or when the flow writes run out
     * of retries.
     */
    private val timeoutEvent = MutableLiveData(false)
    /**
     * Posted true by sendVolumeCommand on a packet without error, and by sendPresetRunCommand when
     * payload byte 5 is 1.
     */
    val writeFailed = MutableLiveData(false)
    val volumeRunning = MutableLiveData(false)
    val controlSent = MutableLiveData(false)

    // Observable fields for data binding
    private val timeText = ObservableField<String>()
    private val volumeText = ObservableField<String>()
    val warmUp = ObservableField(false)
    val presetIcon = ObservableField<Int>()
    val titleText = ObservableField<String>()
    val buttonIcon = ObservableField<Int>()
    val buttonText = ObservableField<String>()
    val presetRunning = ObservableField(false)
    val backIcon = ObservableField<Int>()
    val editIcon = ObservableField<Int>()
    val temperatureText = ObservableField<String>()
    val waterTempText = ObservableField<String>()
    val flowText = ObservableField<String>()
    val flowRateText = ObservableField<String>()
    val durationText = ObservableField<String>()
    val durationLabel = ObservableField<String>()
    val presetName = ObservableField<String>()
    /**
     * Percentage posted by updateProgressPercent and updateFlowProgress; it is (elapsed × 100 /
     * max).
     */
    val progressPercent = MutableLiveData<Int>()
    /**
     * Milliseconds, posted by countdown timer ticks and by showRemainingTime; startCountdownTimer
     * posts 100 when its total is zero.
     */
    val remainingTime = MutableLiveData<Int>()

    // Additional fields
    val customPresetFlag = ObservableField(false)
    val flowRunning = ObservableField(false)
    lateinit var unitPrimarySaturnData: BleRecord

    // "TRUE" when the app runs in demo mode without a connected device
    private var flowState = "FALSE"
    /**
     * Holds the last status packet whose byte 6 is not one of the special states. It is stored
     * before updatePresetStatus runs, and updateVolumeRemaining, which reads it, is only reached
     * after that assignment.
     */
    lateinit var enhancedUnitPrimaryGCSData: StatusPacket
    /**
     * The preset that is shown and started. It is replaced on a BLE callback thread when
     * sendPresetCommand reads a different preset from the device.
     */
    private var selectedPreset = selectedPresetModel
    private var currentFlow = 0

    /**
     * Shared by requestFlowStatus and sendFlowCommand and never lowered. A failure retries only
     * while it is 0 or 1, which allows two retries in total across both methods.
     */
    private var sendRetries = 0
    /**
     * Counts failed preset reads in sendPresetCommand; it never triggers a resend.
     */
    private var readRetries = 0
    /**
     * Countdown built by startCountdownTimer; it is kept so a rebuild or onCleared can cancel it.
     */
    var flowTimer: CountDownTimer? = null
        private set
    /**
     * Shared by sendVolumeCommand and sendPresetRunCommand under the same rule as sendRetries:
     * retry while 0 or 1, then report an error.
     */
    private var configRetries = 0

    companion object {
        /**
         * Lives in the companion object, so every instance shares it; updateShowerIcon replaces it
         * with a new empty list.
         */
        private var presetList = ArrayList<ValueMapper>()
    }

    /**
     * Reads demo mode once. Outside demo mode it takes the BLE manager and this device's queue,
     * and the !! calls make construction throw if either is null.
     */
    init {
        flowState = OutletCommands.getDemonstrationMode()!!

        if (flowState == "FALSE") {
            bleConnectionManager = BleIOManager.getInstance(ApplicationController.getContext())!!
            bleIOQueue = bleConnectionManager.getQueue(product.hostAddress)!!
        }
        deviceManager = InstanceHolder.getInstance()!!

        // customPresetFlag ends up true for any family other than 1, including when familyInfo is
        // null.
        if (product.familyInfo?.familyValue == 1) {
            customPresetFlag.set(false)
        } else {
            customPresetFlag.set(true)
        }
    }

    /**
     * Writes the outlet on/off flags and temperature from the last BleRecord back to the device,
     * with temperature scaled by 10, so 38 becomes 380. It needs onUnitPrimaryDataChanged to have
     * run first and demo mode to have been off at construction.
     */
    fun requestFlowStatus() {
        var outletOneOn = false
        var outletTwoOn = false
        var temperatureValue = 0

        if (unitPrimarySaturnData != null) {
            outletOneOn = unitPrimarySaturnData.isOutletOneOn
            outletTwoOn = unitPrimarySaturnData.isOutletTwoOn
            temperatureValue = unitPrimarySaturnData.temperature * 10
        }

        // The write only goes out when a queue exists for the device's host address.
        if (bleConnectionManager.getQueue(product.hostAddress) != null) {
            val queue = bleConnectionManager.getQueue(product.hostAddress)
            if (queue != null) {
                BleCommands.writeOutletState(
                    product, queue,
                    object : BleCallbacks.PacketCallback {
                        override fun onFailure() {
                            // Retries by calling itself while sendRetries is 0 or 1; the third
                            // failure posts timeoutEvent instead.
                            if (sendRetries <= 1) {
                                sendRetries++
                                requestFlowStatus()
                            } else {
                                timeoutEvent.postValue(true)
                            }
                        }

                        override fun onResult(
                            characteristic: BluetoothGattCharacteristic?,
                            packet: BlePacket
                        ) {
                            // An error packet and a timed-out packet are handled the same way; a
                            // good packet is only logged.
                            if (packet.hasError() || packet.hasTimedOut()) {
                                timeoutEvent.postValue(true)
                            } else {
                                val payload = packet.payload
                                AppLogger.verbose("success : " + payload!!.size)
                            }
                        }
                    },
                    outletOneOn,
                    outletTwoOn,
                    false,
                    false,
                    temperatureValue,
                    0,
                    0,
                    product.slotNumber,
                    product.keyCode,
                    1,
                    0,
                    0, 0
                )
            }
        }
    }

    /**
     * Routes the start action: it posts volumeRunning when no preset runs and runComplete when one
     * does. postValue lets it be called off the main thread.
     */
    fun updateStartState() {
        if (!presetRunning.get()!!) {
            volumeRunning.postValue(true)
        } else {
            runComplete.postValue(true)
        }
    }

    /**
     * Fills the idle view: temperature comes from offsetX with the degree suffix, and flowText
     * comes from height formatted by TimeFormatter.formatClock.
     */
    private fun showStartPresetState() {
        this.backIcon.set(R.drawable.preset_back_selector)
        this.editIcon.set(R.drawable.preset_edit_selector)
        this.titleText.set(ApplicationController.getContext()!!.getString(R.string.start_preset))
        this.buttonText.set(
            ApplicationController.getContext()!!.getString(R.string.start)
        )
        this.buttonIcon.set(R.drawable.preset_play_selector)
        this.presetName.set(this.selectedPreset.title)
        this.presetIcon.set(R.drawable.preset_bath)
        val time = TimeFormatter.formatClock(this.selectedPreset.height)
        this.temperatureText.set(
            this.selectedPreset.offsetX.toString() + ApplicationController.getContext()!!.getString(R.string.degree_celsius)
        )
        this.flowText.set(time)
    }

    /**
     * Returns the view to idle. flowActive is set through value, so callers must be on the main
     * thread.
     */
    private fun resetPresetState() {
        DialogHelper.dismissDialog()
        presetRunning.set(false)
        flowActive.value = false
        flowRunning.set(false)
    }

    /**
     * Reads the remaining time from bytes 10 and 11 of the record, combined by
     * ByteUtils.combineWord, so the record's data must hold at least 12 bytes.
     */
    private fun showRunningPreset(unitData: BleRecord) {
        val remaining = ByteUtils.combineWord(
            unitData.data!![10],
            unitData.data!![11]
        )
        timeText.set(TimeFormatter.formatClock(remaining))
        buttonIcon.set(R.drawable.preset_running_selector)
        buttonText.set(
            ApplicationController.getContext()?.getString(R.string.preset_stop)
        )
        flowText.set(timeText.get() + "")
    }

    /**
     * Demo counterpart of showRunningPreset; it takes the seconds left directly instead of reading
     * them from a record.
     */
    private fun showRunningTimer(seconds: Int) {
        timeText.set(TimeFormatter.formatClock(seconds))
        buttonIcon.set(R.drawable.preset_running_selector)
        buttonText.set(
            ApplicationController.getContext()?.getString(R.string.preset_stop)
        )
        flowText.set(timeText.get() + "")
    }

    /**
     * Clears flowActive when the device's uiTypeId is in its feature's UI type codes and leaves it
     * unchanged otherwise. It assigns value, so callers must be on the main thread.
     */
    private fun stopIfNotInList() {
        if (product.feature!!.getUiTypeCodes().contains(product.typeValue!!.uiTypeId)) {
            flowActive.value = false
        }
    }

    /**
     * Demo-mode progress update. totalFlowRate is width/60 × offsetY × 1000, the same figure
     * startDemoPreset uses as the demo run length in seconds; width 12 and offsetY 50 give 10000.
     */
    private fun updateVolumeRemaining(flow: Int, remaining: Int) {
        currentFlow = flow

        val totalFlowRate = selectedPreset.width / 60.0 * selectedPreset.offsetY * 1000

        // Remaining litres are derived only for volume presets, where height is 0. In the example,
        // perSecondFlow is 10000 / 50 = 200.0, and 4000 seconds left gives 4000 / 200 = 20 litres.
        // Duration presets use 0.
        val remainingFlow: Int = if (selectedPreset.height == 0) {
            val perSecondFlow = (totalFlowRate.toInt() / selectedPreset.offsetY).toDouble()
            AppLogger.warn("***Preset Volume perLiterVolume $perSecondFlow")

            // Calculate remaining volume based on the seconds left
            val remainingVolume = (remaining / perSecondFlow).roundToInt()
            AppLogger.warn("***Preset Volume remainingVolume $remainingVolume")
            remainingVolume
        } else {
            0
        }

        timeText.set(TimeFormatter.formatClock(remaining))
        // A negative volume is shown as 0.
        volumeText.set(
            (if (remainingFlow >= 0) remainingFlow else 0).toString() + " " +
                    ApplicationController.getContext()?.getString(R.string.l)
        )
        buttonIcon.set(R.drawable.preset_running_selector)
        buttonText.set(
            ApplicationController.getContext()?.getString(R.string.preset_stop)
        )

        // Volume presets (offsetY non-zero) show litres and measure progress against
        // totalFlowRate; other presets show the clock and measure against height. No progress is
        // posted during warm-up.
        if (selectedPreset.offsetY != 0) {
            durationText.set(volumeText.get() + "")
            if (!warmUp.get()!!) {
                updateProgressPercent(remaining, totalFlowRate.toInt(), enhancedUnitPrimaryGCSData)
            }
        } else {
            if (!warmUp.get()!!) {
                updateProgressPercent(
                    remaining,
                    selectedPreset.height,
                    enhancedUnitPrimaryGCSData
                )
            }
            durationText.set(timeText.get() + "")
        }
    }

    /**
     * Progress is (max − remaining) × 100 / max, where max is the larger of totalSeconds and
     * remaining. A total of 300 with 120 remaining gives 60, and any remaining above the total
     * gives 0. A zero total posts 0, which keeps max from being zero. For uiTypeId 0x4b and 0x4c
     * the figures go to updateFlowProgress instead.
     */
    private fun updateProgressPercent(
        remaining: Int,
        totalSeconds: Int,
        statusPacket: StatusPacket
    ) {
        if (totalSeconds != 0) {
            val maxDuration = if (totalSeconds < remaining) remaining else totalSeconds
            val progress = maxDuration - remaining
            if (product.typeValue!!.uiTypeId == 0x4b || product.typeValue!!.uiTypeId == 0x4c) {
                updateFlowProgress(progress, remaining, maxDuration, statusPacket)
            } else {
                progressPercent.postValue(progress * 100 / maxDuration)
            }
            AppLogger.verbose("maxDuration $maxDuration")
            AppLogger.verbose("remaining Time $remaining")
            AppLogger.verbose("completed Time $progress")
            // progressPercent.value may still hold the previous number here, because postValue
            // applies later on the main thread.
            AppLogger.verbose("completedProgressInPercentage ${progressPercent.value}")
        } else {
            progressPercent.postValue(0)
        }
    }

    /**
     * Runs a millisecond countdown for volume presets. The timer is rebuilt only when totalSeconds
     * differs from the flowSetPoint it was last built for, so repeated packets with the same value
     * leave the running timer alone.
     */
    private fun startCountdownTimer(totalSeconds: Int, statusPacket: StatusPacket) {
        flowRunning.set(true)

        // A zero total cancels any running timer and posts 100 to remainingTime.
        if (totalSeconds == 0) {
            flowTimer?.cancel()
            remainingTime.postValue(100)
        }

        if (flowSetPoint != totalSeconds) {
            flowSetPoint = totalSeconds
            flowTimer?.cancel()

            val flow = statusPacket.flowRate
            // A reported flow rate of 0 falls back to the preset's width.
            val actualFlow = if (flow == 0) {
                selectedPreset.width
            } else {
                flow
            }

            // Duration in milliseconds is set point / flow × 60000, so a set point of 20 at flow
            // 10 gives 120000 ms.
            val duration = (flowSetPoint.toDouble() / actualFlow * 60000).toLong()

            // Ticks every 600 ms and posts the milliseconds left. The timer is stored before start
            // so later rebuilds and onCleared can cancel it.
            object : CountDownTimer(duration, 600) {
                override fun onTick(millisUntilFinished: Long) {
                    AppLogger.warn("Remaining count Time : $millisUntilFinished")
                    remainingTime.postValue(millisUntilFinished.toInt())
                }

                override fun onFinish() {
                    flowTimer?.cancel()
                }
            }.also { flowTimer = it }

            AppLogger.warn("Remaining requiredFlowTimeSetPoint : $flowSetPoint")
            AppLogger.warn("Remaining Enhance flow : ${statusPacket.flowRate}")

            flowTimer?.start()
        }
    }

    /**
     * Chooses how progress is shown for uiTypeId 0x4b and 0x4c. For family 2 it reads the stored
     * outlet names under hostAddress_0 and hostAddress_1 (default UNKNOWN). If an outlet named
     * Overhead has its preset flag set (isVisible for outlet 0, isExpanded for outlet 1), a
     * percentage is posted. Otherwise a volume preset starts the countdown, and a duration preset
     * posts the remaining seconds as milliseconds.
     */
    private fun updateFlowProgress(
        completedSeconds: Int,
        remaining: Int,
        maxDuration: Int,
        statusPacket: StatusPacket
    ) {
        if (selectedPreset.product!!.familyInfo!!.familyValue == 2) {
            val deviceName1 = DbPreferenceStore.getString(
                ApplicationController.getContext(),
                "${selectedPreset.product!!.hostAddress}_0",
                "UNKNOWN"
            )
            val deviceName2 = DbPreferenceStore.getString(
                ApplicationController.getContext(),
                "${selectedPreset.product!!.hostAddress}_1",
                "UNKNOWN"
            )

            if ((deviceName1 == "Overhead" && selectedPreset.isVisible) ||
                (deviceName2 == "Overhead" && selectedPreset.isExpanded)) {
                progressPercent.postValue(completedSeconds * 100 / maxDuration)
            } else if (selectedPreset.offsetY != 0) {
                startCountdownTimer(remaining, statusPacket)
            } else {
                showRemainingTime(remaining)
            }
        } else if (selectedPreset.product!!.typeValue!!.uiTypeId == 0x49) {
            // When the preset's product has uiTypeId 0x49, a percentage is posted; other types
            // follow the same volume or duration split as above.
            progressPercent.postValue(completedSeconds * 100 / maxDuration)
        } else if (selectedPreset.offsetY != 0) {
            startCountdownTimer(remaining, statusPacket)
        } else {
            showRemainingTime(remaining)
        }
    }

    /**
     * Posts seconds × 1000 so remainingTime keeps the timer's millisecond unit; 90 becomes 90000.
     */
    private fun showRemainingTime(totalSeconds: Int) {
        flowRunning.set(true)
        AppLogger.warn("Remaining time: $totalSeconds")
        remainingTime.postValue(totalSeconds * 1000)
    }

    /**
     * Live-mode progress from a status packet. Byte 6 goes to currentFlow, bytes 7–8 give the used
     * volume and bytes 13–14 the time left, each pair combined by ByteUtils.combineWord. The
     * packet data must hold at least 15 bytes.
     */
    private fun updateVolumeProgress(statusPacket: StatusPacket) {
        currentFlow = ByteUtils.toUnsignedInt(statusPacket.data?.get(6)!!)
        val usedVolume = ByteUtils.combineWord(
            statusPacket.data!![7],
            statusPacket.data!![8]
        )
        // Remaining litres are offsetY minus the used volume, clamped at 0, so offsetY 50 with 60
        // used shows 0.
        var remainingVolume = selectedPreset.offsetY - usedVolume
        val timeLeft = ByteUtils.combineWord(
            statusPacket.data!![13],
            statusPacket.data!![14]
        )

        timeText.set(TimeFormatter.formatClock(timeLeft))
        if (remainingVolume < 0) {
            remainingVolume = 0
        }
        volumeText.set(
            "$remainingVolume " + ApplicationController.getContext()?.getString(R.string.l)
        )
        buttonIcon.set(R.drawable.preset_running_selector)
        buttonText.set(
            ApplicationController.getContext()?.getString(R.string.preset_stop)
        )

        // Volume presets measure progress in litres against offsetY; duration presets measure time
        // left against height. Nothing is posted during warm-up.
        if (selectedPreset.offsetY != 0) {
            durationText.set(volumeText.get() + "")
            if (!warmUp.get()!!) {
                updateProgressPercent(remainingVolume, selectedPreset.offsetY, statusPacket)
            }
        } else {
            if (!warmUp.get()!!) {
                updateProgressPercent(
                    timeLeft,
                    selectedPreset.height,
                    statusPacket
                )
            }
            durationText.set(timeText.get() + "")
        }
    }

    /**
     * Refreshes the title, button and preset detail text from the packet. Outside demo mode,
     * presetId is taken from byte 6, so a 0 there puts the view back to idle and dismisses any
     * dialog.
     */
    private fun updatePresetStatus(statusPacket: StatusPacket) {
        backIcon.set(R.drawable.preset_back_selector)
        editIcon.set(R.drawable.preset_edit_selector)
        titleText.set(ApplicationController.getContext()!!.getString(R.string.start_preset))

        if (flowState == "FALSE") {
            presetId = ByteUtils.toUnsignedInt(statusPacket.data!![6])
        }

        if (presetId != 0) {
            if (flowState == "FALSE") {
                // Live warm-up is byte 11 being non-zero.
                warmUp.set(statusPacket.data!![11].toInt() != 0)
            } else if (selectedPreset.height == 0) {
                // In demo mode the first five seconds count as warm-up
                val requiredSeconds = (selectedPreset.width / 60.0
                        * selectedPreset.offsetY * 1000).toInt()
                // Elapsed time of at most 5 seconds counts as warm-up. Height 300 with 297 left
                // gives 3, so warm-up; 290 left gives 10, so running.
                warmUp.set((requiredSeconds - remainingSeconds) <= 5)
            } else {
                warmUp.set((selectedPreset.height - remainingSeconds) <= 5)
            }

            titleText.set(ApplicationController.getContext()!!.getString(
                if (warmUp.get()!!) R.string.warm_preset else R.string.run_preset
            ))
            buttonText.set(
                ApplicationController.getContext()!!.getString(R.string.preset_stop)
            )
            buttonIcon.set(R.drawable.preset_running_selector)
        } else {
            warmUp.set(false)
            buttonText.set(ApplicationController.getContext()!!.getString(R.string.start))
            DialogHelper.dismissDialog()
            presetRunning.set(false)
            buttonIcon.set(R.drawable.preset_play_selector)
        }

        AppLogger.warn("preset Id running :$presetId")
        this.presetName.set(this.selectedPreset.title)

        val duration = TimeFormatter.formatClock(selectedPreset.height)

        // Family 1 fills temperatureText and flowText. Other families fill waterTempText,
        // flowRateText and the duration fields, then update the shower icon.
        if (selectedPreset.product!!.familyInfo?.familyValue == 1) {
            this.temperatureText.set(
                this.selectedPreset.offsetX.toString() + ApplicationController
                    .getContext()!!.getString(R.string.degree_celsius)
            )
            this.flowText.set(duration)
        } else {
            this.waterTempText.set(
                this.selectedPreset.offsetX.toString() + ApplicationController
                    .getContext()!!.getString(R.string.degree_celsius)
            )
            // Width is padded to two digits in US locale, so 8 becomes "08" followed by the lpm
            // string.
            this.flowRateText.set(
                String.format(
                    Locale.US,
                    "%02d",
                    this.selectedPreset.width
                )
                        + " " + ApplicationController.getContext()!!
                    .getString(R.string.lpm)
            )

            val volume = this.selectedPreset.offsetY.toString() + " " +
                    ApplicationController.getContext()!!.getString(R.string.l)

            // A height of 0 marks a volume preset, shown as offsetY litres; any other height is
            // shown as a duration.
            if (this.selectedPreset.height == 0) {
                durationText.set(volume)
                val context = ApplicationController.getContext()!!
                durationLabel.set(context.getString(R.string.volume_of_water_preset))
            } else {
                durationText.set(duration)
                val context = ApplicationController.getContext()!!
                durationLabel.set(context.getString(R.string.duration))
            }
            updateShowerIcon(selectedPreset.product, selectedPreset)
        }
    }

    /**
     * Entry point for StatusPacket updates; a null packet is ignored. Byte 6 values 0x11 to 0x14
     * stop the preset view and post volumeRunning, without storing the packet or changing
     * presetId.
     */
    fun onEnhancedDataReceived(statusPacket: StatusPacket?) {
        if (statusPacket != null) {
            val specialStates = intArrayOf(0x11, 0x12, 0x13, 0x14)

            if (specialStates.contains(ByteUtils.toUnsignedInt(statusPacket.data!![6]))) {
                presetRunning.set(false)
                volumeRunning.postValue(true)
            } else {
                // Uses presetId from the previous packet. If the device runs a different preset
                // than the one shown, sendPresetCommand reads it back, and selectedPreset is
                // replaced when that callback arrives.
                if (presetId != 0 && selectedPreset.id != presetId) {
                    DialogHelper.dismissDialog()
                    sendPresetCommand(presetId)
                    presetRunning.set(false)
                    stopIfNotInList()
                }

                // Stored before updatePresetStatus so updateVolumeRemaining can read it;
                // updatePresetStatus then refreshes presetId from this packet for the checks
                // below.
                enhancedUnitPrimaryGCSData = statusPacket
                updatePresetStatus(statusPacket)

                if (presetId != 0) {
                    presetRunning.set(true)

                    // In demo mode each call counts as one second: remainingSeconds drops by one,
                    // and the preset ends when it reaches 0.
                    if (flowState == "TRUE") {
                        remainingSeconds--
                        if (remainingSeconds > 0) {
                            updateVolumeRemaining(selectedPreset.id, remainingSeconds)
                        } else {
                            presetRunning.set(false)
                            presetId = 0
                        }
                    } else {
                        updateVolumeProgress(statusPacket)
                    }
                } else {
                    presetRunning.set(false)
                    stopIfNotInList()
                }
            }
        }
    }

    // Preset icon update method
    private fun updatePresetIcon(preset: OutletTile) {
        // Sets the shower icon only for family 2 preset id 1 when an outlet named Overhead has its
        // flag set, or for uiTypeId 0x49; every other case gets the bath icon. The name lookup and
        // the flags come from selectedPreset, not from the preset argument.
        val showerIcon = R.drawable.preset_shower_big
        val bathIcon = R.drawable.preset_bath
        if (preset.product!!.familyInfo!!.familyValue == 2) {
            if (preset.id == 1) {
                val deviceName1 = DbPreferenceStore.getString(
                    ApplicationController.getContext(),
                    "${selectedPreset.product!!.hostAddress}_0",
                    "UNKNOWN"
                )

                val deviceName2 = DbPreferenceStore.getString(
                    ApplicationController.getContext(),
                    "${selectedPreset.product!!.hostAddress}_1",
                    "UNKNOWN"
                )

                if ((deviceName1 == "Overhead" && selectedPreset.isVisible) ||
                    (deviceName2 == "Overhead" && selectedPreset.isExpanded)) {
                    presetIcon.set(showerIcon)
                    return
                }
            }
        } else if (preset.product!!.typeValue!!.uiTypeId == 0x49) {
            presetIcon.set(showerIcon)
            return
        }
        presetIcon.set(bathIcon)
    }

    // Command methods
    fun sendFlowCommand(statusPacket: StatusPacket?) {
        // Sends a temperature and flow set point of temperatureSetPoint × 10 and flowLevel × 4, so
        // 40 and 5 become 400 and 20. A null packet sends zeros, with the flag after keyCode set
        // to 1 instead of 0. It needs demo mode to have been off at construction, because
        // bleConnectionManager is only set then.
        val noPacketFlag: Int
        val temperatureValue: Int
        val flowValue: Int
        if (statusPacket != null) {
            temperatureValue = statusPacket.temperatureSetPoint * 10
            flowValue = statusPacket.flowLevel * 4
            noPacketFlag = 0
        } else {
            noPacketFlag = 1
            temperatureValue = 0
            flowValue = 0
        }

        if (bleConnectionManager.getQueue(product.hostAddress) != null) {
            if (commandStatus.value == null || commandStatus.value == 1) {
                commandStatus.postValue(0)
            }

            BleCommands.writeOutletState(
                product,
                bleConnectionManager.getQueue(product.hostAddress)!!,
                object : BleCallbacks.PacketCallback {
                    // A failure retries while sendRetries, which is shared with requestFlowStatus,
                    // is 0 or 1. commandStatus returns to 1 after every failure, including
                    // failures that retried.
                    override fun onFailure() {
                        if (sendRetries <= 1) {
                            sendRetries++
                            sendFlowCommand(statusPacket)
                        } else {
                            timeoutEvent.postValue(true)
                        }
                        commandStatus.postValue(1)
                    }

                    override fun onResult(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                        if (!packet.hasError() && !packet.hasTimedOut()) {
                            val payload = packet.payload
                            AppLogger.verbose("success : " + payload!!.size)
                            // controlSent is posted only for a packet with neither an error nor a
                            // timeout.
                            controlSent.postValue(true)
                        } else {
                            timeoutEvent.postValue(true)
                        }
                        commandStatus.postValue(1)
                    }
                },
                false,
                false,
                false,
                false,
                0,
                0,
                0,
                product.slotNumber,
                product.keyCode,
                noPacketFlag,
                temperatureValue,
                flowValue,
                0
            )
        }
    }

    /**
     * Reads preset index from the device and rebuilds selectedPreset from the reply. A failure is
     * not resent: readRetries only counts failures, and errorEvent is posted from the third
     * failure on.
     */
    private fun sendPresetCommand(index: Int) {
        val queue = bleIOQueue
        if (commandStatus.value == null || commandStatus.value == 1) {
            commandStatus.postValue(0)
        }

        GcsCommands.queueReadGcsPreset(
            product,
            queue,
            index,
            object : BleCallbacks.PacketCallback {
                override fun onFailure() {
                    if (readRetries <= 1) {
                        readRetries++
                    } else {
                        errorEvent.postValue(true)
                    }
                    commandStatus.postValue(1)
                }

                override fun onResult(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (!packet.hasError() && !packet.hasTimedOut()) {
                        val payload = packet.payload
                        AppLogger.warn("Inside read GCS Preset")
                        // Maps DeviceInfo fields onto OutletTile fields: classCode to id,
                        // deviceName to title, powerLevel to width, capacity to offsetX,
                        // serialNumber to offsetY, firmwareVersion to height, and running,
                        // charging and locked to isVisible, isLocked and isExpanded. The rest of
                        // this class reads the preset only through these OutletTile names.
                        val record = DeviceInfo(payload!!)
                        val family = product.familyInfo!!.familyValue
                        val preset = OutletTile()
                        preset.id = record.classCode
                        // The subtitle becomes preset_<hostAddress>_<classCode>.jpg.
                        preset.subtitle = "preset_" + product.hostAddress + "_" + record.classCode + ".jpg"
                        preset.title = record.deviceName
                        preset.width = record.powerLevel
                        preset.offsetX = record.capacity
                        preset.offsetY = record.serialNumber
                        preset.height = record.firmwareVersion
                        preset.isVisible = record.running
                        preset.isLocked = record.charging
                        preset.isExpanded = record.locked
                        preset.productFamily = family
                        preset.product = product
                        preset.isPinned = true
                        // Assigned on the BLE callback thread without updating any observable
                        // field, so only later calls see the new preset.
                        selectedPreset = preset
                    } else {
                        timeoutEvent.postValue(true)
                    }
                    commandStatus.postValue(1)
                }
            }
        )
    }

    /**
     * Starts preset index through BleIoQueueFactory.enqueueBathfillMode, using the stored queue
     * and its gatt. A failure retries while configRetries is 0 or 1, then posts errorEvent. A
     * packet without error posts writeFailed true and an error packet posts timeoutEvent; timeouts
     * are not checked on their own.
     */
    fun sendVolumeCommand(index: Int) {
        if (commandStatus.value == null || commandStatus.value == 1) {
            commandStatus.postValue(0)
        }

        product.slotNumber
        product.keyCode

        val packetCallback = object : BleCallbacks.PacketCallback {
            override fun onFailure() {
                if (configRetries <= 1) {
                    configRetries++
                    sendVolumeCommand(index)
                } else {
                    errorEvent.postValue(true)
                }
                commandStatus.postValue(1)
            }

            override fun onResult(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.hasError()) {
                    writeFailed.postValue(true)
                } else {
                    timeoutEvent.postValue(true)
                }
                commandStatus.postValue(1)
            }
        }

        BleIoQueueFactory.enqueueBathfillMode(
            product,
            bleIOQueue.gatt,
            bleIOQueue,
            packetCallback,
            index
        )
    }

    /**
     * Simulates a start without a device. For family 1, if nothing runs it sets remainingSeconds
     * to height and marks the preset running; otherwise it asks for confirmation. Other families
     * start only when presetId is 0, using height or, for volume presets, width/60 × offsetY ×
     * 1000 seconds (12 and 50 give 10000).
     */
    private fun startDemoPreset() {
        if (product.familyInfo?.familyValue == 1) {
            if (presetRunning.get() != true) {
                startPreset.postValue(true)
                remainingSeconds = selectedPreset.height
                presetRunning.set(true)
                return
            }
            confirmStart.postValue(true)
        } else {
            if (presetId == 0) {
                presetId = selectedPreset.id
                if (selectedPreset.height == 0) {
                    val volumeFlowDuration = selectedPreset.width / 60.0 * selectedPreset.offsetY * 1000
                    AppLogger.warn("***Preset Volume volumeFlowDuration : $volumeFlowDuration")
                    remainingSeconds = volumeFlowDuration.toInt()
                    AppLogger.warn("***Preset Volume presetDurationInSecondsDemo : $remainingSeconds")
                } else {
                    remainingSeconds = selectedPreset.height
                }
                startPreset.postValue(true)
            } else {
                confirmStart.postValue(true)
            }
        }
    }

    /**
     * Handles the start action, reading demo mode again, so the mode can differ from the one seen
     * at construction. Family 1 sends the volume command when the outlet for getOutletNumber 1 or
     * 2 is idle or has no time left, does nothing for other outlet numbers, and otherwise posts
     * confirmStart. Other families send the run command when presetId is 0; otherwise they call
     * stopIfNotInList and post confirmStart.
     */
    fun onStartPresetClicked() {
        flowState = OutletCommands.getDemonstrationMode()!!
        if (flowState == "TRUE") {
            startDemoPreset()
        } else {
            if (product.familyInfo?.familyValue == 1) {
                logModePresetEvent()
                if (product.getOutletNumber() == 1) {
                    // Reads unitPrimarySaturnData, so a BleRecord must have arrived through
                    // onUnitPrimaryDataChanged before this path runs.
                    if (!unitPrimarySaturnData.isRunning || unitPrimarySaturnData.outletOneRemaining <= 0) {
                        sendVolumeCommand(selectedPreset.id)
                        return
                    }
                } else if (product.getOutletNumber() == 2) {
                    if (!unitPrimarySaturnData.isRunning || unitPrimarySaturnData.outletTwoRemaining <= 0) {
                        sendVolumeCommand(selectedPreset.id)
                        return
                    }
                } else {
                    return
                }
            } else {
                if (presetId == 0) {
                    // The analytics event name depends on whether uiTypeId is in the feature's UI
                    // type codes.
                    if (product.feature!!.getUiTypeCodes()
                            .contains(product.typeValue!!.uiTypeId)
                    ) {
                        logNgPresetEvent()
                    } else {
                        logActPresetEvent()
                    }
                    sendPresetRunCommand(selectedPreset.id)
                    return
                } else {
                    stopIfNotInList()
                }
            }
            confirmStart.postValue(true)
        }
    }

    /**
     * Posts the current preset to presetSelected when nothing runs, and posts stopConfirm when a
     * preset runs.
     */
    fun updateRunningState() {
        if (!presetRunning.get()!!) {
            presetSelected.postValue(selectedPreset)
        } else {
            stopConfirm.postValue(true)
        }
    }

    fun updatePresetId(id: Int) {
        presetId = id
    }

    /**
     * Cancelling here keeps the timer from posting to remainingTime after the view model is
     * cleared.
     */
    override fun onCleared() {
        flowTimer?.cancel()
        flowTimer = null
        super.onCleared()
    }

    /**
     * Activates memory slot index on the device. On a packet without error, payload byte 5 equal
     * to 1 posts writeFailed true and any other value posts timeoutEvent; an error packet only
     * resets commandStatus. Failures retry under the configRetries rule shared with
     * sendVolumeCommand.
     */
    fun sendPresetRunCommand(index: Int) {
        if (commandStatus.value == null || commandStatus.value == 1) {
            commandStatus.postValue(0)
        }

        GcsCommands.queueActivateMemory(
            product,
            bleIOQueue,
            object : BleCallbacks.PacketCallback {
                override fun onFailure() {
                    if (configRetries <= 1) {
                        configRetries++
                        sendPresetRunCommand(index)
                    } else {
                        errorEvent.postValue(true)
                    }
                    commandStatus.postValue(1)
                }

                override fun onResult(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    val devId = packet.payload
                    if (!packet.hasError()) {
                        if (devId!![5].toInt() == 1) {
                            writeFailed.postValue(true)
                        } else {
                            timeoutEvent.postValue(true)
                        }
                    }
                    commandStatus.postValue(1)
                }
            },
            index
        )
    }

    /**
     * Entry point for BleRecord updates. It stores the record for requestFlowStatus and
     * onStartPresetClicked, resets to the start view, then re-applies the running view if needed.
     * It assigns flowActive.value, so it must run on the main thread.
     */
    fun onUnitPrimaryDataChanged(unitData: BleRecord) {
        unitPrimarySaturnData = unitData

        this.backIcon.set(R.drawable.preset_back_selector)
        this.editIcon.set(R.drawable.preset_edit_selector)
        showStartPresetState()
        this.titleText.set(ApplicationController.getContext()!!.getString(R.string.start_preset))

        // Demo mode lowers remainingSeconds by one per call and resets the view when it reaches 0.
        if ("TRUE" == flowState) {
            if (this.presetRunning.get() == true) {
                flowActive.value = true
                flowRunning.set(true)
                this.titleText.set(ApplicationController.getContext()!!.getString(R.string.run_preset))
                remainingSeconds--

                if (remainingSeconds > 0) {
                    showRunningTimer(remainingSeconds)
                } else {
                    resetPresetState()
                }
            } else {
                resetPresetState()
            }
        } else {
            // Live mode follows the record for getOutletNumber 1 or 2: a running outlet with time
            // left shows the running preset, and anything else resets the view. Other outlet
            // numbers keep the start view.
            if (product.getOutletNumber() == 1) {
                if (!unitPrimarySaturnData.isRunning || unitPrimarySaturnData.outletOneRemaining <= 0) {
                    resetPresetState()
                } else {
                    presetRunning.set(true)
                    flowActive.value = true
                    flowRunning.set(true)
                    this.titleText.set(ApplicationController.getContext()!!.getString(R.string.run_preset))
                    showRunningPreset(unitPrimarySaturnData)
                }
            } else if (product.getOutletNumber() == 2) {
                if (!unitPrimarySaturnData.isRunning || unitPrimarySaturnData.outletTwoRemaining <= 0) {
                    resetPresetState()
                } else {
                    presetRunning.set(true)
                    flowActive.value = true
                    flowRunning.set(true)
                    this.titleText.set(ApplicationController.getContext()!!.getString(R.string.run_preset))
                    showRunningPreset(unitPrimarySaturnData)
                }
            }
        }
    }

    // Private logging methods
    private fun logActPresetEvent() {
        // Ids 1, 3, 4, 5 and 6 count as factory fitted, so id 3 logs ACT_PRESET_FACTORY_FITTED_3
        // and id 2 logs ACT_PRESET_CUSTOM_2.
        val presetId = selectedPreset.id
        val eventName = if (presetId == 1 || presetId == 3 || presetId == 4 ||
            presetId == 5 || presetId == 6)
            "ACT_PRESET_FACTORY_FITTED_" else "ACT_PRESET_CUSTOM_"
        val fullEventName = eventName + presetId

        AnalyticsLogger.logEventWithName(mFirebaseAnalytics, fullEventName)
    }

    private fun logModePresetEvent() {
        val presetId = selectedPreset.id
        // Only id 1 counts as factory fitted here, so id 2 logs MODE_PRESET_CUSTOM_2.
        val eventName = if (presetId == 1) "MODE_PRESET_FACTORY_FITTED_" else "MODE_PRESET_CUSTOM_"
        val fullEventName = eventName + presetId

        AnalyticsLogger.logEventWithName(mFirebaseAnalytics, fullEventName)
    }

    private fun logNgPresetEvent() {
        val presetId = selectedPreset.id
        // Ids 1 and 2 count as factory fitted for this event name.
        val eventName = if (presetId == 1 || presetId == 2) "NG_PRESET_FACTORY_FITTED_" else "NG_PRESET_CUSTOM_"
        val fullEventName = eventName + presetId

        AnalyticsLogger.logEventWithName(mFirebaseAnalytics, fullEventName)
    }

    /**
     * For types other than 0x4b and 0x4c, only devices outside family 1 get an icon, and family 1
     * leaves presetIcon unchanged. Devices of type 0x4b and 0x4c go to updatePresetIcon instead.
     */
    private fun updateShowerIcon(device: ValveDevice?, preset: OutletTile) {
        presetList = ArrayList()
        if (preset.product!!.typeValue!!.uiTypeId != 0x4b && preset.product!!.typeValue!!.uiTypeId != 0x4c) {
            if (device!!.familyInfo?.familyValue != 1) {
                val icon: Int
                // Together the four clauses mean at least two of isVisible, isExpanded and
                // isLocked are true, which selects the combined icon. Exactly one true flag picks
                // outlet 0, 1 or 2 through resolvePresetIcon, and no true flag leaves presetIcon
                // unchanged.
                if (preset.isVisible && preset.isExpanded && preset.isLocked ||
                    preset.isVisible && preset.isExpanded && !preset.isLocked ||
                    preset.isVisible && !preset.isExpanded && preset.isLocked ||
                    !preset.isVisible && preset.isExpanded && preset.isLocked
                ) {
                    icon = R.drawable.preset_handshower_shower
                } else if (preset.isVisible) {
                    icon = resolvePresetIcon(0)
                } else if (preset.isExpanded) {
                    icon = resolvePresetIcon(1)
                } else {
                    if (!preset.isLocked) {
                        return
                    }
                    icon = resolvePresetIcon(2)
                }
                presetIcon.set(icon)
            }
            return
        }
        updatePresetIcon(preset)
    }

    /**
     * Looks up the stored name under hostAddress_outlet, defaulting to UNKNOWN. A case-insensitive
     * match with Hand Shower gives the hand shower icon, and any other name gives the big shower
     * icon.
     */
    private fun resolvePresetIcon(outlet: Int): Int {
        val isHandShower = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "${product.hostAddress}_$outlet",
            "UNKNOWN"
        ).equals("Hand Shower", ignoreCase = true)
        var icon = R.drawable.preset_shower_big
        if (isHandShower) {
            icon = R.drawable.preset_handshower_big
        } else {
            // The result of this check is not used
            DbPreferenceStore.getString(
                ApplicationController.getContext(),
                "${product.hostAddress}_$outlet",
                "UNKNOWN"
            ).equals("Overhead", ignoreCase = true)
        }
        return icon
    }
}
