/*
 * Drives a screen that sets an outlet's maximum water temperature, offering labels from 48°C down
 * to 30°C and reporting status through LiveData and observable fields. A selection goes through
 * onTemperatureSelected into one of two paths, chosen by the product's family value. One path
 * writes a ConfigPacket over BLE in one or two steps; the other writes an OutletConfigSaturn after
 * a five-second delay. When bathFillMode is "TRUE", neither path uses BLE, and the encoded bytes
 * are stored as comma-separated responses through DemoSettingDao instead. outletState is 0 while a
 * write is pending and 1 when idle, and only the editing constructor sets the outletModel and
 * gattSession that these paths need.
 */
package app.viewmodel2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import android.widget.SeekBar
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import app.base.ScreenNavigator
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.ble.BleCallbacks
import app.ble.BlePacket
import demo.DemoSettingDao
import app.errors.ConfigPacket
import app.logging.AppLogger
import app.model3.OutletSettingRow
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import app.ble.record.BleRecord
import app.config.OutletConfigSaturn
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class OutletConfigViewModel : ViewModel {

    // ── Shared Live Data ─────────────────────────────────────────────────────

    val outletState     = MutableLiveData<Int>()
    /**
     * True only for the preset constructor; while false, onTemperatureInput either marks the value
     * unchanged or opens the dialog.
     */
    val allowEdit       = MutableLiveData(false)
    val dialogVisible   = MutableLiveData<Boolean>()
    private val configReady = MutableLiveData(false)
    val writeError      = MutableLiveData(false)
    val timeoutError    = MutableLiveData(false)
    private val busy    = MutableLiveData(false)

    // ── Selection State ──────────────────────────────────────────────────────

    val selectedIndex        = MutableLiveData(0)
    /**
     * Set by the touch listener in bindSeekBar to defaultTemp minus the bound touchY.
     */
    val seekProgress         = MutableLiveData<Int>()
    val warningVisible       = MutableLiveData<Boolean>()
    val configSent           = MutableLiveData(false)
    val valueChanged         = MutableLiveData(false)
    val seekEvents           = ObservableField<Int>()
    private val selectedMaxValue     = ObservableField<Int>()
    private val selectedDefaultValue = ObservableField<Int>()

    val boostEnabled         = ObservableBoolean(true)
    val touchActive          = ObservableBoolean(false)
    private val typeSelected = ObservableBoolean(false)
    private val firstStepDone   = ObservableBoolean(false)
    private val secondStepDone  = ObservableBoolean(false)
    private val thirdStepDone   = ObservableBoolean(false)

    // ── Domain Fields ────────────────────────────────────────────────────────

    private var currentConfig: ConfigPacket? = null
    /**
     * Both configs are copies of the model's data, so edits leave outletModel untouched.
     */
    private var temperatureConfig: OutletConfigSaturn? = null
    /**
     * Holds the string from OutletCommands.getDemonstrationMode(); only the exact value "TRUE"
     * switches both apply paths to DemoSettingDao storage.
     */
    private var bathFillMode = "FALSE"
    /**
     * Labels run in descending order, so index 0 is the highest: with 48 and 30, "48°C" is index 0
     * and "30°C" is index 18.
     */
    var temperatureLabels: ArrayList<String>? = null
        private set
    private var minTemp     = 30
    private var maxTemp     = 48
    /**
     * Not a temperature once constructed: both constructors set it to maxTemp - minTemp (18), the
     * last label index, which the seek-bar math divides by.
     */
    var defaultTemp         = 18
        private set
    /**
     * Default marker temperature; presetTemp() swaps it for fillTemp (40) on certain family-1
     * outlets.
     */
    private val presetTemp  = 38
    private val fillTemp    = 40

    private var outletModel: OutletSettingRow? = null
    private val product: ValveDevice
    private var gattSession: BleIoQueue? = null
    /**
     * Counts resends after timeouts and is shared by writeOutletConfig and writeTemperatureConfig.
     */
    private var retryCount  = 0
    /**
     * Delay before the Saturn-path write in applyConfigTimed; timeout resends are sent immediately
     * instead.
     */
    private val retryDelayMs = 5000L

    val autoAdjust   = ObservableBoolean(false)
    val limitReached = ObservableBoolean(false)

    // ── Constructors ─────────────────────────────────────────────────────────

    /** Constructor for editing an existing outlet */
    constructor(outlet: OutletSettingRow) : super() {
        seekEvents.set(defaultTemp)
        outletModel = outlet
        product      = outlet.product
        // Outlet index 2 makes a successful step 0 chain into a second step (step 1).
        if (product.outletIndex == 2) typeSelected.set(true)
        // !! throws if getDemonstrationMode returns null.
        bathFillMode = OutletCommands.getDemonstrationMode()!!
        // Null when BleIOManager.getInstance returns null; the write methods then throw at
        // gattSession!!.
        gattSession  = BleIOManager.getInstance(ApplicationController.context)
            ?.getQueue(product.hostAddress)
        defaultTemp = maxTemp - minTemp
        seekEvents.set(defaultTemp)
        // Keeps the seek range from being zero should maxTemp equal minTemp.
        if (defaultTemp == 0) seekEvents.set(1)
        buildTemperatureLabels()
        // Selects the label matching the outlet's stored value; with no match, selectedIndex keeps
        // its initial 0.
        selectTemperature(outlet.value)
    }

    /** Constructor for Preset Temperature entry (no BLE queue is attached) */
    constructor(presetAllowed: Boolean, product: ValveDevice) : super() {
        this.product = product
        defaultTemp  = maxTemp - minTemp
        seekEvents.set(defaultTemp)
        allowEdit.value = true
        buildTemperatureLabels()
        // Uses the stored preset string, falling back to "38°C" when nothing is stored and 38 does
        // not exceed the maximum.
        var default = DbPreferenceStore.getString(
            ApplicationController.context, "PRESET_TEMPERATURE", "")
        if (default.isEmpty() && maxTemp >= presetTemp)
            default = "$presetTemp${ApplicationController.context?.getString(R.string.degree_celsius)}"
        selectTemperature(default)
    }

    // ── Private Helpers ──────────────────────────────────────────────────────

    private fun presetTemp(): Int {
        // Only family 1 can get 40: outlet 1 with valve type 43, or outlet 2 whose heading matches
        // the bath-fill label ignoring case; a missing model or heading keeps 38.
        var fill = presetTemp
        val fi = product.familyInfo
        if (fi?.familyValue != 1) return fill
        return if (product.outletIndex == 1) {
            if (product.typeValue?.valveTypeId == 43) fillTemp else fill
        } else if (product.outletIndex == 2) {
            val o = outletModel ?: return fill
            o.heading ?: return fill
            if (o.heading!!.equals(
                    ApplicationController.context?.getString(R.string.bath_fill_temperature), true))
                fillTemp else fill
        } else fill
    }

    private fun updateLimitReached() {
        val presetTemp = presetTemp()
        val maxTemp    = this.maxTemp
        val minTemp    = this.minTemp
        // Sets limitReached when the preset lies within minTemp..maxTemp; this method only ever
        // sets true.
        for (i in maxTemp downTo minTemp) {
            if (i == presetTemp) limitReached.set(true)
        }
    }

    private fun getTemperatureIndex(value: String): Int {
        // Rebuilds labels before searching; an unmatched value returns 0, the same index as
        // "48°C". Example: "38°C" gives index 10.
        buildTemperatureLabels()
        for (i in 0 until temperatureLabels!!.size)
            if (temperatureLabels!![i] == value) return i
        return 0
    }

    private fun checkStepsDone() {
        // Outlet 1 completes after any step, outlet 2 needs steps one and two, outlet 3 all three;
        // any other index never completes here.
        val canWrite = when (product.outletIndex) {
            3 -> firstStepDone.get() && secondStepDone.get() && thirdStepDone.get()
            2 -> firstStepDone.get() && secondStepDone.get()
            else -> false
        }
        if (product.outletIndex == 1 || canWrite) {
            outletState.value = 1
            configSent.value = true
        }
    }

    private fun buildTemperatureLabels(): ArrayList<String> {
        temperatureLabels = arrayListOf<String>().also { list ->
            for (temp in maxTemp downTo minTemp) {
                list.add("$temp${ApplicationController.context?.getString(R.string.degree_celsius)}")
            }
        }
        return temperatureLabels!!
    }

    // ── Config Apply Helpers ─────────────────────────────────────────────────

    private fun applyTemperatureStep(config: ConfigPacket, step: Int) {
        // The upper limit is saved per host and step before the step handling, so it is stored
        // even when step 0 chains into step 1.
        DbPreferenceStore.putInt(ApplicationController.context,
            product.hostAddress + "_TEMPERATURE_MAX_$step", config.upperLimit)
        when (step) {
            0 -> {
                firstStepDone.set(true)
                checkStepsDone()
                if (typeSelected.get()) {
                    // Subtype comes from the stored "_OUTLET_TYPE__1" string; toInt throws
                    // NumberFormatException if it is empty or non-numeric.
                    config.setConfigSubtype(DbPreferenceStore.getString(
                        ApplicationController.context, "_OUTLET_TYPE__1", "").toInt())
                    if (product.typeValue!!.uiTypeId == 76) {
                        config.setTimer(
                            outletModel!!.secondaryGcsData!!.timerHours,
                            outletModel!!.secondaryGcsData!!.timerMinutesPart
                        )
                    }
                    // Step 1 reuses the same packet, now carrying the subtype (and the timer for
                    // UI type 76).
                    writeOutletConfig(1, config)
                } else {
                    // With no second step the write is finished, so the busy state ends here.
                    outletState.value = 1
                }
            }
            1 -> { secondStepDone.set(true); checkStepsDone() }
        }
    }

    private fun sendOutletConfig() {
        val o = outletModel!!
        var step = o.outletIndex
        val config: ConfigPacket
        // Only outlet index 5 stores two records; any other index stores currentConfig once, using
        // the outlet index as the step.
        if (step != 5) {
            config = currentConfig!!
        } else {
            firstStepDone.set(true)
            checkStepsDone()
            // config and currentConfig are the same object, so the later
            // setTargetTemp(tertiaryCount) changes the packet stored second, after the first has
            // been read.
            currentConfig!!.setTargetTemp(outletModel!!.primaryCount!!)
            config = currentConfig!!
            sendTemperatureCommand(config, 0)
            // Without typeSelected only step 0 is stored.
            if (!this.typeSelected.get()) return
            secondStepDone.set(true)
            checkStepsDone()
            currentConfig!!.setTargetTemp(outletModel!!.tertiaryCount!!)
            step = 1
        }
        sendTemperatureCommand(config, step)
    }

    private fun sendTemperatureCommand(config: ConfigPacket, step: Int) {
        val dao = DemoSettingDao(ApplicationController.context)
        var response = "170, 85, 1, 1, 16"
        // Appends packet bytes 5 through 21 (17 values); passing through toByte makes values above
        // 127 appear negative, e.g. 200 becomes -56.
        for (i in 5 until 22) response += "," + config.readByte(i).toByte().toInt()
        DbPreferenceStore.putInt(ApplicationController.context,
            product.hostAddress + "_TEMPERATURE_MAX_$step", config.upperLimit)
        val host = outletModel!!.product.hostAddress
        // Stored under command "13" keyed by host and step; with a null host nothing is stored,
        // yet configSent still becomes true.
        if (host != null) dao.updateResponse(response, host, step.toString(), "13")
        configSent.value = true
    }

    private fun sendBathConfig() {
        val context = ApplicationController.context
        val dao = DemoSettingDao(context)
        var response = "74,1,11"
        // Appends Saturn bytes 3 through 13 (11 values) after the fixed prefix.
        for (i in 3 until 14) response += "," + temperatureConfig!!.readByte(i).toInt()
        val host = outletModel!!.product.hostAddress
        if (host != null) dao.updateResponse(response, host, outletModel!!.outletIndex.toString(), "13")
        // Reads the stored record for index "0", command "26"; !! throws if none exists.
        val setting = dao.findSetting(product.hostAddress, "0", "26")!!
        val bytes = ByteUtils.parseResponseBytes(setting.response)
        val record = BleRecord(bytes)
        // The stored record is rewritten only when its valueCount exceeds the new limit, putting
        // limit × 10 into its bytes 4 and 5; e.g. a limit of 45 is written as 450 using elements 2
        // and 3 of intToBytes' result.
        if (record.valueCount > temperatureConfig!!.limit) {
            val b = ByteUtils.intToBytes(temperatureConfig!!.limit * 10)
            val b1 = b[2]; val b2 = b[3]
            val payload = record.payload!!
            response = ""
            // Bytes 4 and 5 of the stored record are replaced by the new limit
            for (i in payload.indices) {
                if (i != 4 && i != 5) {
                    // The last element gets no trailing comma; every other element is followed by
                    // one.
                    response = if (i == payload.size - 1) response + payload[i]
                    else response + payload[i].toInt() + ","
                } else {
                    if (i == 4) response += "$b1,"
                    if (i == 5) response += "$b2,"
                }
            }
            DemoSettingDao(ApplicationController.context).updateResponse(
                response, product.hostAddress!!, "0", "26")
        }
        configSent.value = true
    }

    private fun updateSelectedValues(maxValue: Int) {
        // Default becomes the smaller of the current target and the new maximum: target 42 with
        // maximum 40 gives 40, while target 36 stays 36.
        selectedMaxValue.set(maxValue)
        var defaultValue = outletModel!!.outletConfigGcsData!!.targetTemp
        if (maxValue <= outletModel!!.outletConfigGcsData!!.targetTemp) defaultValue = maxValue
        selectedDefaultValue.set(defaultValue)
    }

    private fun selectTemperature(value: String) {
        // Compares with the fixed 38 field, not presetTemp(), so a 40 preset does not switch on
        // autoAdjust.
        if (value == "${presetTemp}${ApplicationController.context!!.getString(R.string.degree_celsius)}")
            setAutoAdjust(true)
        for (i in 0 until temperatureLabels!!.size) {
            if (temperatureLabels!![i] == value) { selectedIndex.value = i; break }
        }
    }

    private fun applyLocalConfig() {
        currentConfig = outletModel!!.outletConfigGcsData!!.copy()
        currentConfig!!.setUpperLimit(selectedMaxValue.get()!!)
        currentConfig!!.setTargetTemp(selectedDefaultValue.get()!!)
        if (bathFillMode == "TRUE") {
            sendOutletConfig()
        } else {
            var target = outletModel!!.outletConfigGcsData!!.targetTemp
            // Repeats the clamp from updateSelectedValues, so the written target never exceeds the
            // upper limit.
            if (currentConfig!!.upperLimit <= outletModel!!.outletConfigGcsData!!.targetTemp)
                target = currentConfig!!.upperLimit
            currentConfig!!.setTargetTemp(target)
            // Starts at step 0; applyTemperatureStep chains step 1 for type-selected outlets.
            writeOutletConfig(0, currentConfig!!)
        }
    }

    private fun applyConfigTimed() {
        temperatureConfig = outletModel!!.outletConfigSaturnData!!.copy()
        temperatureConfig!!.limit = selectedMaxValue.get()!!
        if (bathFillMode == "TRUE") {
            sendBathConfig()
        } else {
            // Only a null or idle state becomes busy; any other value is left alone.
            if (outletState.value == null || outletState.value == 1) outletState.value = 0
            // Runs on the main thread after 5000 ms, reading outletModel and temperatureConfig
            // when it fires.
            Handler(Looper.getMainLooper()).postDelayed({
                writeTemperatureConfig(outletModel!!.outletIndex, temperatureConfig!!)
            }, retryDelayMs)
        }
    }

    // ── Gatt Write Methods ───────────────────────────────────────────────────

    private fun writeOutletConfig(step: Int, config: ConfigPacket) {
        // Cleared so observers see configSent become true again only after this write succeeds.
        configSent.value = false
        if (outletState.value == null || outletState.value == 1) outletState.value = 0
        val cb = object : BleCallbacks.PacketCallback {
            override fun onPacketReceived(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (packet.isError || packet.isTimeout) { writeError.postValue(true) }
                else if (packet.getData()!![5].toInt() == 1) {
                    applyTemperatureStep(config, step)
                    // Stays busy because step 1 has just been sent; its reply posts the idle
                    // state.
                    if (step == 0 && typeSelected.get()) return
                }
                else writeError.postValue(true)
                // outletState returns to 1 after any reply, success or error, unless step 0 has
                // chained into step 1, whose reply then clears the busy state.
                outletState.postValue(1)
            }
            override fun onTimeout() {
                // The first two timeouts resend (count 0→1, then 1→2); later timeouts post
                // timeoutError and idle. The count is not reset here, so it carries over to later
                // writes.
                if (retryCount > 1) {
                    AppLogger.verbose("Outlet Config time out")
                    timeoutError.postValue(true)
                    outletState.postValue(1)
                } else {
                    retryCount++
                    AppLogger.verbose("writeOutletConfigRetryCount $retryCount")
                    writeOutletConfig(step, config)
                }
            }
        }
        BleCommands.writeConfig(product, gattSession!!, cb, step, config)
    }

    private fun writeTemperatureConfig(step: Int, config: OutletConfigSaturn) {
        configSent.value = false
        if (outletState.value == null || outletState.value == 1) outletState.value = 0
        val cb = object : BleCallbacks.PacketCallback {
            override fun onPacketReceived(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (packet.isError || packet.isTimeout) { writeError.postValue(true) }
                else if (packet.getData()!![3].toInt() == 1) {
                    outletState.postValue(1)
                    // Outlet 2 follows step 0 with step 1 on the same config unless its UI type is
                    // 44; configSent is posted only when no further step follows.
                    if (product.outletIndex == 2 && step == 0) {
                        if (product.typeValue!!.uiTypeId != 44) writeTemperatureConfig(1, config)
                        else configSent.postValue(true)
                    } else configSent.postValue(true)
                } else writeError.postValue(true)
                // Posted for every reply, including while a chained step 1 is pending.
                outletState.postValue(1)
            }
            override fun onTimeout() {
                if (retryCount > 1) {
                    AppLogger.verbose("Outlet Config time out")
                    timeoutError.postValue(true)
                    outletState.postValue(1)
                } else {
                    retryCount++
                    AppLogger.verbose("writeOutletConfigRetryCount $retryCount")
                    writeTemperatureConfig(step, config)
                }
            }
        }
        // Also passes the product's slot number and key code to the write.
        BleCommands.writeTemperature(product, gattSession!!, cb, step, config,
            product.slotNumber, product.keyCode)
    }

    // ── Seek Bar Logic ───────────────────────────────────────────────────────

    fun calculateSeekPosition(seekBarHeight: Int): Float {
        updateLimitReached()
        val preset = presetTemp()
        // 20 dp is taken off the bar height, and 101 dp below serves as a fixed starting offset.
        val seekHeight = seekBarHeight - ScreenNavigator.helper.dpToPx(
            ApplicationController.context!!, 20f).toInt()
        val presetIndex = getTemperatureIndex(
            "$preset${ApplicationController.context?.getString(R.string.degree_celsius)}")
        val seekPositionOffset = ScreenNavigator.helper.dpToPx(
            ApplicationController.context!!, 101f).toInt()
        val seekPosition = seekHeight + seekPositionOffset
        // Equivalent to offset + seekHeight × index / defaultTemp. Example: at density 2 a 400 px
        // bar gives seekHeight 360 and offset 202; preset 38 at index 10 gives 202 + 360×10/18 =
        // 402, index 0 gives 202 and index 18 gives 562.
        return if (presetIndex == 0) seekPositionOffset.toFloat()
        else if (presetIndex == defaultTemp) seekPosition.toFloat()
        else (seekPosition - (seekHeight.toDouble() - seekHeight.toDouble() / defaultTemp * presetIndex)).toFloat()
    }

    fun onTemperatureSelected(maxValue: Int) {
        val fi = outletModel!!.product.familyInfo
        // Family 1 uses the Saturn path with only a limit; other families clamp the target and use
        // the ConfigPacket path. outletModel!! throws for preset-constructor instances.
        if (fi?.familyValue != 1) {
            updateSelectedValues(maxValue)
            applyLocalConfig()
        } else {
            selectedMaxValue.set(maxValue)
            applyConfigTimed()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindSeekBar(seekBar: SeekBar, touchY: Int, outletReady: Boolean) {
        // touchY is the value given at binding, not the event's coordinate: touchY 5 gives
        // progress 13. Returning false lets the SeekBar still handle the touch.
        seekBar.setOnTouchListener { _, _ ->
            val position = defaultTemp - touchY
            seekProgress.value = position
            touchActive.set(true)
            false
        }
    }

    /**
     * Only shows the warning; nothing here hides it.
     */
    fun updateWarning() { if (boostEnabled.get()) warningVisible.value = true }

    // ── Dialog / Misc ────────────────────────────────────────────────────────

    fun onTemperatureInput(value: String) {
        // Re-entering the outlet's current value sets idle and valueChanged; a different value
        // loses its degree suffix and opens the dialog, where toInt throws on a non-number. With
        // allowEdit true, input is ignored.
        if (value == outletModel?.value && allowEdit.value == false) {
            outletState.value = 1
            valueChanged.value = true
        } else if (allowEdit.value == false) {
            val formatted = value.replace(ApplicationController.context!!.getString(R.string.degree_celsius), "")
            showDialog(formatted.toInt())
        }
    }

    private fun showDialog(temp: Int) {
        // temp is not used; only visibility changes.
        dialogVisible.value = true
    }

    fun setAutoAdjust(value: Boolean) { autoAdjust.set(value) }
}
