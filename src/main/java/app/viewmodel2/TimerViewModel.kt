/*
 * Holds the state of a timer duration screen: it converts between a minutes/seconds pair,
 * wheel-picker indexes and a seek-bar percentage, and reads and writes the duration over BLE. A
 * constructor first sets the duration range and builds the picker labels. It then either restores
 * a saved preset or reads the device configuration, through OutletCommands in demonstration mode
 * or otherwise through the BLE queue, and the result lands in applyInitialData. setSelectedTime
 * writes the duration: family 1 devices go through sendTimerPacket and onStageResponse, and other
 * families go through sendDuration and onStageSent. Each path writes outlets in turn and sets
 * per-outlet flags that updateCommandState checks before it posts completion.
 */
package app.viewmodel2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.base.ScreenNavigator
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.config.OutletConfigSaturn
import app.errors.ConfigPacket
import app.model3.OutletSettingRow
import app.model3.OutletSummary
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.util.Locale

/**
 * State holder for the timer duration screen.
 *
 * **Construction variants:**
 *  - The product is passed in directly.
 *  - The product comes from a settings menu entry, optionally with the selected outlet row.
 */
class TimerViewModel : ViewModel {
    private val product: ValveDevice?
    private var retryCount: Int = 0
    /**
     * Number of seconds that maps to 100% seek progress. setShortDuration and setDefaultDuration
     * set it to 1200 or 1800, together with maxMinutes.
     */
    private var totalDuration: Int = 1800

    /** Picker labels from 50 down to 00 in steps of ten. */
    var minuteOptions = ArrayList<String>()
        private set

    /** Picker labels counting down from [maxMinutes]. */
    private var secondOptions = ArrayList<String>()

    /**
     * Top label of secondOptions and the range the seek bar covers. It is 20 or 30, and the "Bath
     * Filler" heading sets it to 20 without touching totalDuration.
     */
    var maxMinutes: Int = 30
        private set
    /**
     * Counts consecutive write failures. sendDuration and sendTimerPacket share it, and a response
     * or a timeout resets it.
     */
    private var sendAttempts: Int = 0

    /**
     * Delay in milliseconds before saveTimer sends its packet. It is not a response timeout.
     */
    private val timeoutMillis: Long = 5000

    /** Queue used for all BLE commands. */
    private var device: BleIoQueue? = null

    /** Timer configuration read from a family 1 device. */
    private var timerPacket: OutletConfigSaturn? = null

    /** Configuration read for outlet 1 of a family 1 device. */
    private var secondaryPacket: OutletConfigSaturn? = null

    /** Timer configuration read from devices of other families. */
    private var durationPacket: ConfigPacket? = null

    /** Outlet row passed with the settings menu, if any. */
    var outletModel: OutletSettingRow? = null
        private set

    /** 0 while a command is pending, 1 once it has finished. */
    val commandState: MutableLiveData<Int> = MutableLiveData()

    /** Current duration in seconds, as text. */
    var durationText: String = "0"
        private set

    /** True when the screen was opened from a preset. */
    val presetApplied: ObservableBoolean

    /** Raw selected minutes. */
    private val minutes: ObservableField<Int>

    /** Raw selected seconds. */
    private val seconds: ObservableField<Int>

    /** Progress value, starts at 100. */
    val progress: ObservableField<Int> = ObservableField(0)

    /**
     * Per-outlet completion flags. cancelEnabled marks outlet 0 written, stopEnabled outlet 1 and
     * finishEnabled outlet 2, and updateCommandState reads them to decide when the whole write is
     * done.
     */
    private val stopEnabled: ObservableBoolean
    private val cancelEnabled: ObservableBoolean
    /**
     * Say whether the ConfigPacket chain in onStageSent goes on to outlet 2 or outlet 1. Only the
     * settings-menu constructor sets them, from the outlet count.
     */
    private val stage2Enabled: ObservableBoolean
    private val stage1Enabled: ObservableBoolean
    private val finishEnabled: ObservableBoolean

    /** Gates [requestStop]. */
    val powerEnabled: ObservableBoolean

    val startEnabled: ObservableBoolean

    /** True when the selected duration is exactly 240 seconds. */
    val longDurationFlag: ObservableBoolean

    /** Index of the selected entry in [minuteOptions]. */
    val minuteIndex: MutableLiveData<Int>

    /** Seek progress percentage. */
    val progressPercent: MutableLiveData<Int>

    /** Index of the selected entry in [secondOptions]. */
    val secondIndex: MutableLiveData<Int>

    /** Fires once [progressPercent] was updated. */
    val durationReady: MutableLiveData<Boolean>

    /** Fires when reading the timer configuration failed. */
    val errorEvent: MutableLiveData<Boolean>

    /** Fires when the device rejected or garbled a write. */
    val packetError: MutableLiveData<Boolean>

    /** Fires when all writes completed. */
    val completedEvent: MutableLiveData<Boolean>

    /** Fires when the picked duration equals the current one. */
    val invalidInput: MutableLiveData<Boolean>

    val notifyEvent: MutableLiveData<Boolean>

    /** Fires when stop was requested. */
    val stopRequested: MutableLiveData<Boolean>

    /** Fires when a write failed after retries. */
    val timeoutEvent: MutableLiveData<Boolean>

    /** Fires when a wheel selection was applied. */
    val presetLoaded: MutableLiveData<Boolean>

    /**
     * Kotlin runs this block before either secondary constructor body, because both delegate to
     * super, so every observable already exists when the constructors use it.
     */
    init {
        this.presetApplied = ObservableBoolean(false)
        this.minutes = ObservableField<Int>(0)
        this.seconds = ObservableField<Int>(0)
        this.stopEnabled = ObservableBoolean(false)
        this.cancelEnabled = ObservableBoolean(false)
        this.stage2Enabled = ObservableBoolean(false)
        this.stage1Enabled = ObservableBoolean(false)
        this.finishEnabled = ObservableBoolean(false)
        this.powerEnabled = ObservableBoolean(true)
        this.presetLoaded = MutableLiveData<Boolean>(false)
        this.startEnabled = ObservableBoolean(false)
        this.longDurationFlag = ObservableBoolean(false)
        this.minuteIndex = MutableLiveData<Int>(0)
        this.secondIndex = MutableLiveData<Int>(0)
        this.progressPercent = MutableLiveData<Int>(0)
        this.durationReady = MutableLiveData<Boolean>(false)
        this.stopRequested = MutableLiveData<Boolean>(false)
        this.errorEvent = MutableLiveData<Boolean>(false)
        this.packetError = MutableLiveData<Boolean>(false)
        this.timeoutEvent = MutableLiveData<Boolean>(false)
        this.completedEvent = MutableLiveData<Boolean>(false)
        this.invalidInput = MutableLiveData<Boolean>(false)
        this.notifyEvent = MutableLiveData<Boolean>(false)

        // Overrides the initial 0, so progress reads 100 from the start.
        this.progress.set(100)
    }

    /** Used when the product is passed in directly. */
    constructor(fromPreset: Boolean, product: ValveDevice) : super() {
        this.product = product
        // Only products whose type id is in their feature's UI type codes get a range here. An
        // outlet preference other than "Overhead" or "Hand Shower" (including the "UNKNOWN"
        // default) gives 20 minutes, and those two give 30. buildSecondOptions can still change
        // the range on the next lines.
        if (product.getFeature()!!.getUiTypeCodes().contains(product.getTypeValue()!!.uiTypeId)) {
            if (DbPreferenceStore.getString(ApplicationController.getContext(), "MODE_NG_SELECTED_OUTLET", "UNKNOWN") != "Overhead" && DbPreferenceStore.getString(ApplicationController.getContext(), "MODE_NG_SELECTED_OUTLET", "UNKNOWN") != "Hand Shower") {
                setShortDuration()
            } else {
                setDefaultDuration()
            }
        }
        buildMinuteOptions()
        buildSecondOptions()
        presetApplied.set(fromPreset)
        // This path never reads the device. The duration comes from the preset preference, or from
        // the 4-minute fallback.
        restorePresetDuration()
    }

    /** Used when the product comes from a settings menu entry. */
    constructor(
        fromPreset: Boolean,
        settingMenu: OutletSummary,
        outletModel: OutletSettingRow?
    ) : super() {
        // Options are built before any configuration is read, so durationPacket is still null here
        // and only the heading or type checks in buildSecondOptions set the range.
        this.product = settingMenu.product
        this.outletModel = outletModel
        buildMinuteOptions()
        buildSecondOptions()
        presetApplied.set(fromPreset)

        // A three-outlet product lets the ConfigPacket write chain reach outlets 1 and 2, and a
        // two-outlet product lets it reach outlet 1 only.
        if (product!!.getOutletIndex() == 3) {
            stage1Enabled.set(true)
            stage2Enabled.set(true)
        } else if (product.getOutletIndex() == 2) {
            stage1Enabled.set(true)
        }

        // In demonstration mode the configuration is read through OutletCommands and the BLE queue
        // in device is never created. saveDuration and saveTimer send through OutletCommands in
        // that mode as well.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            loadProductTimer()
        } else {
            initFromOutlet(outletModel, product)
        }
    }

    /** Fills [minuteOptions] with 50 down to 00 in steps of ten. */
    fun buildMinuteOptions(): ArrayList<String> {
        // Always six entries, "50", "40", "30", "20", "10" and "00". The label format is two
        // digits with Locale.US.
        minuteOptions = ArrayList()
        var i = 50
        while (i >= 0) {
            minuteOptions.add(String.format(Locale.US, "%02d", i))
            i -= 10
        }
        return minuteOptions
    }

    /** Fills [secondOptions] counting down from [maxMinutes]. */
    fun buildSecondOptions(): ArrayList<String> {
        // Also sets the range as a side effect, so maxMinutes and totalDuration can change every
        // time this runs, including from findDefaultSecondIndex.
        secondOptions = ArrayList()
        if (outletModel != null) {
            if (outletModel!!.heading == "Bath Filler") {
                maxMinutes = 20
            }
        } else {
            if (product!!.getTypeValue()!!.uiTypeId == 75) {
                setShortDuration()
            }
        }
        // This check runs last, so once a ConfigPacket has been read its subtype decides the range
        // over the heading and type checks. Subtypes 21, 22 and 23 give 20 minutes, and any other
        // subtype gives 30.
        if (durationPacket != null) {
            when (durationPacket!!.configSubtype) {
                21, 22, 23 -> setShortDuration()
                else -> setDefaultDuration()
            }
        }
        val familyValue = product!!.getFamilyInfo()!!.getFamilyValue()
        // Family 1 and feature-listed types count down to "00". Others stop at "01". For example,
        // with maxMinutes 30 the first gets 31 entries ("30".."00") and the second gets 30 entries
        // ("30".."01").
        if (familyValue == 1 || product.getFeature()!!.getUiTypeCodes().contains(product.getTypeValue()!!.uiTypeId)) {
            var i = maxMinutes
            while (i >= 0) {
                secondOptions.add(String.format(Locale.US, "%02d", i))
                i--
            }
        } else {
            var i = maxMinutes
            while (i >= 1) {
                secondOptions.add(String.format(Locale.US, "%02d", i))
                i--
            }
        }
        return secondOptions
    }

    /** Reads the timer configuration in demonstration mode. */
    private fun loadProductTimer() {
        val bleService = OutletCommands.getDevice()
        val family = product!!.getFamilyInfo()!!.getFamilyValue()
        if (family == 1) {
            // Same setting request for both families. Only the packet class that parses the
            // response differs.
            val resp = bleService.findSetting(product.getHostAddress(), "0", "13")
            val packet = OutletConfigSaturn(ByteUtils.parseResponseBytes(resp!!.response))
            timerPacket = packet
            seconds.set(packet.getSeconds())
            // A reading with zero minutes leaves the previous minutes value in place, so only
            // seconds are always overwritten.
            if (packet.getMinutes() > 0) {
                minutes.set(packet.getMinutes())
            }
        } else {
            val resp = bleService.findSetting(product.getHostAddress(), "0", "13")
            val config = ConfigPacket(ByteUtils.parseResponseBytes(resp!!.response))
            durationPacket = config
            // ConfigPacket's timerHours fills minutes and its timerMinutesPart fills seconds.
            minutes.set(config.timerHours)
            seconds.set(config.timerMinutesPart)
        }
        // Total in seconds as text. For example, 4 and 30 give "270". validateSelection compares
        // picks against this value.
        durationText = ((minutes.get()!! * 60) + seconds.get()!!).toString()
        selectMinutesAndSeconds(seconds.get()!!, minutes.get()!!)
        setProgressTime(minutes.get()!!, seconds.get()!!)
    }

    private fun setShortDuration() {
        maxMinutes = 20
        totalDuration = 20 * 60
    }

    private fun setDefaultDuration() {
        maxMinutes = 30
        totalDuration = 30 * 60
    }

    /**
     * Returns the index of the "04" label, or 0 if it is absent. With maxMinutes 30 both list
     * shapes put "04" at index 26, and with 20 at index 16.
     */
    private fun findDefaultSecondIndex(): Int {
        buildSecondOptions()
        var i = 0
        while (i < secondOptions.size) {
            if (secondOptions[i] == "04") {
                return i
            }
            i++
        }
        return 0
    }

    private fun selectMinutesAndSeconds(seconds: Int, minutes: Int) {
        // Only a total of exactly 240 seconds, for example 4 and 0, sets longDurationFlag.
        setLongDurationFlag(((minutes * 60) + seconds).toString())

        // The value passed as seconds is looked up in minuteOptions, and the value passed as
        // minutes is looked up in secondOptions. If no label matches, the index LiveData keeps its
        // previous value. For example, (0, 4) selects "00" at index 5 and "04" at index 26 when
        // maxMinutes is 30.
        for (i in minuteOptions.indices) {
            if (minuteOptions[i] == String.format(Locale.US, "%02d", seconds)) {
                minuteIndex.postValue(i)
                break
            }
        }
        for (i in secondOptions.indices) {
            if (secondOptions[i] == String.format(Locale.US, "%02d", minutes)) {
                secondIndex.postValue(i)
                break
            }
        }
    }

    /** Restores the duration saved under PRESET_DURATION. */
    private fun restorePresetDuration() {
        val saved = DbPreferenceStore.getString(ApplicationController.getContext(), "PRESET_DURATION", "")
        // The saved text is either "minutes, seconds" or a single value with a unit word after a
        // space. A one-part value needs that second word, and each part must parse as an integer
        // once the unit text is stripped, or the split or toInt throws.
        if (saved.length > 0) {
            val minute: String
            val sec: String
            val splitted = saved.split(",".toRegex()).toTypedArray()
            if (splitted.size == 1) {
                val suffix = saved.split(" ".toRegex()).toTypedArray().get(1).trim()
                // The unit word decides the meaning. If it equals the min string, the number
                // counts as minutes and seconds become 0. Any other word makes the number seconds
                // and minutes 0.
                if (suffix == ApplicationController.getContext()!!.getString(R.string.min)) {
                    minute = splitted[0].replace(ApplicationController.getContext()!!.getString(R.string.min), "").trim()
                    sec = "0"
                } else {
                    minute = "0"
                    sec = splitted[0].replace(ApplicationController.getContext()!!.getString(R.string.sec), "").trim()
                }
            } else {
                minute = splitted[0].replace(ApplicationController.getContext()!!.getString(R.string.min), "").trim()
                sec = splitted[1].replace(ApplicationController.getContext()!!.getString(R.string.sec), "").trim()
            }
            // Stores the total in seconds under "PRESET_DURATIONS". For example, 2 minutes and 30
            // seconds store "150".
            DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_DURATIONS", ((minute.toInt() * 60) + sec.toInt()).toString())
            selectMinutesAndSeconds(sec.toInt(), minute.toInt())
            setProgressTime(minute.toInt(), sec.toInt())
        } else {
            // Default to 4 minutes when nothing persisted.
            selectMinutesAndSeconds(0, 4)
            setProgressTime(4, 0)
        }
    }

    /** Apply a picked (minute, second) pair from the wheel. */
    private fun applySelection(minute: String?, sec: String?) {
        // Uses .value rather than postValue, so it must run on the main thread.
        minutes.set(minute!!.toInt())
        seconds.set(sec!!.toInt())
        presetLoaded.value = true
    }

    /** Writes the duration for devices that use [ConfigPacket]. */
    private fun saveDuration() {
        // When no ConfigPacket has been read yet, this call only starts a read and writes nothing.
        // setSelectedTime has to run again after the read completes.
        if (durationPacket == null) {
            // No configuration read yet: read it first.
            if (outletModel != null) sendCommand(outletModel!!.outletIndex)
            else sendCommand(0)
            return
        }
        durationPacket!!.setTimer(minutes.get()!!, seconds.get()!!)
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            OutletCommands.sendConfig(product, durationPacket!!)
            // In demonstration mode completion fires right after sendConfig, and no BLE write or
            // per-outlet chain takes place.
            completedEvent.value = true
            return
        }
        if (outletModel != null) sendDuration(outletModel!!.outletIndex, durationPacket!!)
        else sendDuration(0, durationPacket!!)
    }

    /** Writes the duration for devices that use [OutletConfigSaturn]. */
    private fun saveTimer(number: Int) {
        if (timerPacket == null) {
            sendCommand(number)
            return
        }
        timerPacket!!.setDuration(minutes.get()!!, seconds.get()!!)
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            // Keeps the returned packet as the new timerPacket for later writes.
            timerPacket = OutletCommands.sendLegacyConfiguration(product, timerPacket!!)
            completedEvent.value = true
            return
        }
        // Same pending-state rule as the other BLE methods: null or 1 becomes 0, and 0 stays 0.
        // This one uses .value, so it runs on the calling thread.
        if (commandState.value != null) {
            val s = commandState.value
            if (s != null) {
                if (s == 1) commandState.value = 0
            }
        } else {
            commandState.value = 0
        }
        // The write starts timeoutMillis (5 s) later. It reads timerPacket when it runs, not when
        // it is scheduled.
        Handler(Looper.getMainLooper()).postDelayed({ sendTimerPacket(number, timerPacket!!) }, timeoutMillis)
    }

    /** Advances to the next outlet after a successful write. */
    private fun onStageSent(stage: Int, config: ConfigPacket) {
        // Stages 0 and 1 continue to the next outlet only when the matching stageNEnabled flag is
        // set. Otherwise they fall through to post commandState 1. Stage 2, and any other stage,
        // returns without that post, and stage 2 leaves completion to updateCommandState.
        when (stage) {
            0 -> {
                cancelEnabled.set(true)
                updateCommandState()
                if (stage1Enabled.get()) {
                    sendDuration(1, config)
                    return
                }
            }
            1 -> {
                stopEnabled.set(true)
                updateCommandState()
                if (stage2Enabled.get()) {
                    sendDuration(2, config)
                    return
                }
            }
            2 -> {
                finishEnabled.set(true)
                updateCommandState()
                return
            }
            else -> return
        }
        commandState.postValue(1)
    }

    /** Stage transition after timer-config response. */
    private fun onStageResponse(stage: Int, valve: ValveDevice, packet: OutletConfigSaturn) {
        when (stage) {
            0 -> {
                // For a two-outlet valve, types other than 44 write outlet 1 next, while type 44
                // marks stage 1 done without a second write. A three-outlet valve writes outlets 1
                // and 2 next. Other outlet counts finish after stage 0.
                if (valve.getOutletIndex() == 2) {
                    if (valve.getTypeValue()!!.uiTypeId != 44) {
                        sendTimerPacket(1, packet)
                    } else {
                        stopEnabled.set(true)
                        updateCommandState()
                    }
                } else if (valve.getOutletIndex() == 3) {
                    sendTimerPacket(1, packet)
                } else {
                    // Covers one-outlet valves and any outlet count other than 2 or 3.
                    commandState.postValue(1)
                }
                // Outlet 0 is marked done after the next write has been started. That write's
                // response arrives later through its own callback, so the order still ends with
                // outlet 0 marked before stage 1 is handled.
                cancelEnabled.set(true)
                updateCommandState()
            }
            1 -> {
                stopEnabled.set(true)
                updateCommandState()
                if (valve.getOutletIndex() == 3) {
                    sendTimerPacket(2, packet)
                }
            }
            2 -> {
                finishEnabled.set(true)
                updateCommandState()
            }
        }
    }

    /** Marks completion once every outlet of the device was written. */
    private fun updateCommandState() {
        // One outlet completes at once. Two outlets need cancelEnabled and stopEnabled, and three
        // need all three flags. Any other count returns without posting completion. For example,
        // on a two-outlet device stage 0 alone returns early, and after stage 1 both flags hold
        // and completion posts.
        val outlets = product!!.getOutletIndex()
        if (outlets != 1) {
            if (product.getOutletIndex() != 2) {
                if (product.getOutletIndex() == 3 && cancelEnabled.get() && stopEnabled.get() && finishEnabled.get()) {
                    completedEvent.postValue(true)
                    commandState.postValue(1)
                }
                return
            }
            if (!cancelEnabled.get() || !stopEnabled.get()) {
                return
            }
        }
        commandState.postValue(1)
        completedEvent.postValue(true)
    }

    /** Push the timer duration to hardware. */
    private fun sendDuration(number: Int, packet: ConfigPacket) {
        // Clears a previous completion before the new write, so observers see a fresh true at the
        // end.
        completedEvent.postValue(false)
        if (commandState.value != null) {
            val s = commandState.value
            if (s != null) {
                if (s == 1) commandState.postValue(0)
            }
        } else {
            commandState.postValue(0)
        }
        if (product != null) {
            BleCommands.writeDurationConfig(product, device!!, object : BleCallbacks.PacketCallback {
                override fun onResponse(characteristic: BluetoothGattCharacteristic?, message: BlePacket) {
                    sendAttempts = 0
                    if (message.hasError() || message.isInvalid()) {
                        packetError.postValue(true)
                        commandState.postValue(1)
                    } else {
                        val payload = message.getPayload()!!
                        // Byte 5 of the payload equal to 0x01 counts as accepted. Any other value
                        // is treated like an error packet.
                        if (payload[5] == 0x01.toByte()) {
                            // With an outlet row, this sets both flags that updateCommandState
                            // needs for a one-, two- or three-outlet device, so the chain ends
                            // after this write.
                            if (outletModel != null) {
                                cancelEnabled.set(true)
                                stopEnabled.set(true)
                                finishEnabled.set(true)
                                commandState.postValue(1)
                                updateCommandState()
                            } else {
                                onStageSent(number, packet)
                            }
                        } else {
                            packetError.postValue(true)
                            commandState.postValue(1)
                        }
                    }
                }

                override fun onFailure() {
                    // sendAttempts is shared by both write paths and is reset after a response or
                    // a timeout. Starting from 0, the first two failures retry and the third fires
                    // timeoutEvent.
                    if (sendAttempts > 1) {
                        sendAttempts = 0
                        timeoutEvent.postValue(true)
                        commandState.postValue(1)
                        return
                    }
                    sendAttempts++
                    sendDuration(number, packet)
                }
            }, number, packet)
        }
    }

    /** Pushes the timer packet to hardware. */
    private fun sendTimerPacket(number: Int, packet: OutletConfigSaturn) {
        completedEvent.postValue(false)
        if (commandState.value != null) {
            val s = commandState.value
            if (s != null) {
                if (s == 1) commandState.postValue(0)
            }
        } else {
            commandState.postValue(0)
        }
        if (product != null) {
            // Unlike sendDuration, this write also passes the product's slot number and key code.
            BleCommands.writeTimerConfig(product, device!!, object : BleCallbacks.PacketCallback {
                override fun onResponse(characteristic: BluetoothGattCharacteristic?, message: BlePacket) {
                    sendAttempts = 0
                    if (message.hasError() || message.isInvalid()) {
                        packetError.postValue(true)
                        commandState.postValue(1)
                    } else {
                        val payload = message.getPayload()!!
                        // For this response the acceptance byte is at payload index 3, not 5.
                        if (payload[3] == 0x01.toByte()) {
                            onStageResponse(number, product, packet)
                        } else {
                            packetError.postValue(true)
                            commandState.postValue(1)
                        }
                    }
                }

                override fun onFailure() {
                    // Same retry rule as sendDuration, on the same shared sendAttempts counter.
                    if (sendAttempts > 1) {
                        sendAttempts = 0
                        timeoutEvent.postValue(true)
                        commandState.postValue(1)
                        return
                    }
                    sendAttempts++
                    sendTimerPacket(number, packet)
                }
            }, number, packet, product.getSlotNumber(), product.getKeyCode())
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindSeekBar(seekBar: SeekBar, outletId: Int, isIRSeekbar: Boolean) {
        // The touch listener returns false, so the SeekBar still handles each touch itself. The
        // reported progress is the value the bar holds when the event arrives.
        seekBar.setOnTouchListener { v, event -> onSeekTouch(outletId, v, event) }
    }

    private fun onSeekTouch(outletId: Int, v: View, event: MotionEvent): Boolean {
        onSeekProgress((v as SeekBar).progress)
        return false
    }

    /** Translate a seek progress value into a [minute, second] pair. */
    private fun onSeekProgress(progress: Int) {
        // Brings totalDuration to 1200 when maxMinutes was set to 20 on its own, as the "Bath
        // Filler" heading does. Otherwise the percentage would be scaled on 1800 seconds.
        if (maxMinutes == 20) setShortDuration()

        // For example, progress 50 over 1800 seconds gives 900 seconds, which is 15 minutes and 0
        // seconds. Progress 1 over 1200 gives 12 seconds, which is 0 minutes and 12 seconds.
        val total = progress.toFloat() * totalDuration / 100
        var minutes = (total / 60).toInt()
        var seconds = (total - (minutes * 60)).toInt()
        // A zero-minute result is raised to a floor. Feature-listed types keep 0 minutes but never
        // 0 seconds (progress 0 gives 0:10). Other types get minutes set to 1 and keep their
        // seconds, so 0:12 becomes 1:12.
        if (minutes == 0) {
            if (product!!.getFeature()!!.getUiTypeCodes().contains(product.getTypeValue()!!.uiTypeId)) {
                minutes = 0
                if (seconds == 0) seconds = 10
            } else {
                minutes = 1
            }
        }
        selectMinutesAndSeconds(seconds, minutes)
    }

    private fun initFromOutlet(outletModel: OutletSettingRow?, product: ValveDevice) {
        // The only place that creates the BLE queue. Every later read or write dereferences device
        // with !!.
        device = BleIOManager.getInstance(ApplicationController.getContext())!!
            .getQueue(product.getHostAddress())
        val family = product.getFamilyInfo()!!
        // Reads outlet 0, except for a non-family-1 product with type id 76 that came with an
        // outlet row, which reads that row's outlet index.
        val command = if (family.getFamilyValue() == 1) {
            0x00
        } else if (product.getTypeValue()!!.uiTypeId == 76 && this.outletModel != null) {
            outletModel!!.outletIndex
        } else {
            0x00
        }
        sendCommand(command)
    }

    /** Reads the timer configuration for the given outlet. */
    private fun sendCommand(command: Int) {
        // Marks a read as pending: null or 1 becomes 0, and 0 stays 0.
        if (commandState.value != null) {
            val s = commandState.value
            if (s != null) {
                if (s == 1) commandState.postValue(0)
            }
        } else {
            commandState.postValue(0)
        }
        if (product != null) {
            BleCommands.readTimerConfig(product, device!!,
                object : BleCallbacks.PacketCallback {
                    override fun onResponse(characteristic: BluetoothGattCharacteristic?, message: BlePacket) {
                        val family = product.getFamilyInfo()!!
                        if (family.getFamilyValue() == 1) {
                            handlePacket(message, command)

                            val type = product.getTypeValue()!!
                            // For type 44, a successful outlet 0 read also reads outlet 1, and
                            // handlePacket stores that result in secondaryPacket. commandState
                            // still goes to 1 below while the second read is in flight.
                            if (type.uiTypeId == 44 && command == 0x00) {
                                sendCommand(1)
                            }
                        } else {
                            handleDurationPacket(message)
                        }
                        // Posted after every response, including error packets that handlePacket
                        // turned into errorEvent.
                        commandState.postValue(1)
                    }

                    override fun onFailure() {
                        // retryCount is never reset in this class, so failures are counted across
                        // every read this instance makes. Starting from 0, two failures are
                        // retried and the third posts errorEvent.
                        if (retryCount > 1) {
                            errorEvent.postValue(true)
                            commandState.postValue(1)
                            return
                        }
                        retryCount++
                        sendCommand(command)
                    }
                }, command, product.getSlotNumber(), product.getKeyCode())
        }
    }

    fun getSeekThumbOffset(seekBarHeights: Int): Float {
        // Works out to dp(101) plus value * index / maxMinutes. For example, with value 300 px,
        // maxMinutes 30 and the "04" index 26, the offset is dp(101) + 260 px.
        // findDefaultSecondIndex rebuilds the labels first, which can change maxMinutes.
        val accuracy = ScreenNavigator.dpToPx(ApplicationController.getContext()!!, 20f).toInt()
        val value = seekBarHeights - accuracy
        val defaultDuration = findDefaultSecondIndex()
        val a = ScreenNavigator.dpToPx(ApplicationController.getContext()!!, 101f).toInt() + value
        val b =
            a.toDouble() - (value.toDouble() - ((value.toDouble() / maxMinutes) * defaultDuration))
        return b.toFloat()
    }

    /** Converts minutes and seconds into [progressPercent]. */
    fun setProgressTime(minutes: Int, seconds: Int) {
        if (maxMinutes == 20) setShortDuration()

        val total = (minutes * 60) + seconds
        // Integer truncation. For example, 4 minutes over 1800 seconds gives 240 * 100 / 1800 =
        // 13, and over 1200 seconds gives 20.
        val progress = ((total * 100).toFloat() / totalDuration).toInt()
        progressPercent.postValue(progress)
        // Signals observers that progressPercent now carries a value for the current duration.
        durationReady.postValue(true)
    }

    /** Requests stop when [powerEnabled] is set. */
    fun requestStop() {
        if (!powerEnabled.get()) return
        stopRequested.value = true
    }

    fun handlePacket(packet: BlePacket, command: Int) {
        // An error or invalid packet only posts errorEvent and leaves the stored packets and
        // duration unchanged.
        if (packet.hasError() || packet.isInvalid()) {
            errorEvent.postValue(true)
            return
        }
        val payload = packet.getPayload()
        if (command == 1) {
            // An outlet 1 read is only stored. It changes neither the displayed duration nor the
            // timer that is written later.
            secondaryPacket = if (payload != null) OutletConfigSaturn(payload) else null
        } else {
            applyInitialData(if (payload != null) OutletConfigSaturn(payload) else null, null)
        }
    }

    fun handleDurationPacket(packet: BlePacket) {
        if (packet.hasError() || packet.isInvalid()) {
            errorEvent.postValue(true)
            return
        }
        val payload = packet.getPayload()
        // Passing null for the timer makes applyInitialData take its ConfigPacket branch.
        applyInitialData(null, if (payload != null) ConfigPacket(payload) else null)
    }

    /** Takes over the duration from a configuration read from the device. */
    fun applyInitialData(timer: OutletConfigSaturn?, config: ConfigPacket?) {
        // Exactly one argument is expected to be non-null. A null timer makes the config branch
        // run, and it dereferences config with !!.
        if (timer != null) {
            timerPacket = timer
            seconds.set(timer.getSeconds())
            if (timer.getMinutes() > 0) {
                minutes.set(timer.getMinutes())
            }
        } else {
            durationPacket = config
            minutes.set(config!!.timerHours)
            seconds.set(config.timerMinutesPart)
        }
        durationText = ((minutes.get()!! * 60) + seconds.get()!!).toString()
        // Clears the preset duration stored under "PRESET_DURATIONS", so a duration read from the
        // device replaces any value restorePresetDuration wrote there.
        DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_DURATIONS", "")
        selectMinutesAndSeconds(seconds.get()!!, minutes.get()!!)
        setProgressTime(minutes.get()!!, seconds.get()!!)
    }

    /** Validate a wheel selection against the preset duration and apply it. */
    fun validateSelection(selectedMinValue: String, selectedSecValue: String) {
        val durations = (selectedMinValue.toInt() * 60) + selectedSecValue.toInt()
        // With no preset, picking the duration already in durationText fires invalidInput. For
        // example, "04" and "00" give 240, which matches "240". In preset mode a pick is neither
        // applied nor rejected.
        if (durations.toString() == durationText && !presetApplied.get()) {
            invalidInput.value = true
        } else {
            if (!presetApplied.get()) applySelection(selectedMinValue, selectedSecValue)
        }
    }

    /**
     * Writes the picked minutes and seconds to the device.
     */
    fun setSelectedTime(minutes: String?, seconds: String?) {
        // Both strings must parse as integers. The new values are stored before the write path
        // reads them through minutes.get and seconds.get.
        this.minutes.set(minutes!!.toInt())
        this.seconds.set(seconds!!.toInt())
        val family = product!!.getFamilyInfo()!!
        if (family.getFamilyValue() == 1) {
            saveTimer(0)
        } else {
            saveDuration()
        }
    }

    fun setLongDurationFlag(value: String) {
        // Compares the text of the total in seconds, so only "240" matches and forms such as
        // "0240" do not.
        longDurationFlag.set(value == "240")
    }
}
