/*
 * Drives a flow-rate screen for a valve device: it works out the allowed litres-per-minute range
 * from the product's type, builds the descending list of rate labels, tracks which preset is
 * selected and places a marker on a vertical slider. Two constructors set it up: one from a
 * product alone in read-only mode with a stored or default preset, and one from an outlet setting
 * row in editable mode with a BLE queue for that host. setRate copies the row's config, fills in
 * the max and default levels, and sends it either through the demonstration path or as a BLE
 * packet. On dual-outlet products a second packet goes to outlet 1 after outlet 0 confirms.
 * Results reach the view through LiveData and observable fields, with statusLiveData at 0 while a
 * send is pending and 1 when it ends.
 */
package app.viewmodel2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.model3.OutletSettingRow
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import app.errors.ConfigPacket
import app.base.ScreenNavigator
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.util.Locale

internal class FlowRateViewModel : ViewModel {
    private var rateList: ArrayList<String>? = null
    private val seekBarProgressLiveData = MutableLiveData<Int>()
    private val rateIndexLiveData = MutableLiveData<Int>(0)
    private val mProduct: ValveDevice
    /**
     * Defaults give 16 down to 4 L/min, a range of 12; setOnProduct may overwrite them in both
     * constructors before the rate list is built.
     */
    private var range: Int = 16 - 4
    private var max : Int = 16
    private var min: Int = 4
    private val seekRangeLiveData = ObservableField<Int>()
    /**
     * setOutletSettings fills this and seekDefaultLiveData, and setSeekValues reads both back as
     * the outgoing level A and level C with non-null assertions, so setOutletSettings has to run
     * first.
     */
    private val seekMaxLiveData = ObservableField<Int>()
    private val seekDefaultLiveData = ObservableField<Int>()
    private val touchLiveData = ObservableBoolean()
    /**
     * Holds 0 while a packet is in flight and 1 once sending ends in success, error or failure;
     * sendCommand only resets it to 0 when it is null or 1.
     */
    private val statusLiveData = MutableLiveData<Int>()
    private val valueChangedLiveData = MutableLiveData<Boolean>(false)
    private val showDialogLiveData = MutableLiveData<Boolean>()
    private val rateConfirmedLiveData = MutableLiveData<Boolean>()

    val transmissionStatusLiveData = MutableLiveData<Boolean>(false)

    val errorLiveData = MutableLiveData<Boolean>(false)
    private val isCommandFailed = MutableLiveData<Boolean>(false)

    private val primaryLiveData = ObservableBoolean(true)

    @JvmField
    val lowerLimitHit = ObservableBoolean(false)
    @JvmField
    val upperLimitHit = ObservableBoolean(false)
    private val readMode = ObservableBoolean()
    private val isDualOutlet = ObservableBoolean()
    private val isAlt = ObservableBoolean()
    private val isOutletOneFlowUpdated = ObservableBoolean()
    private val isOutletTwoFlowUpdated = ObservableBoolean()
    private val isOutletThreeFlowUpdated = ObservableBoolean()
    private val  tenLpmLiveData = ObservableBoolean()
    private val lowFlowPreset = ObservableBoolean()
    private var settings: ConfigPacket? = null
    private var outletRow: OutletSettingRow? = null
    /**
     * Set only by the row constructor, so any send needs an instance built from an
     * OutletSettingRow.
     */
    private var connection: BleIoQueue? = null
    /**
     * Counts timeout retries of the current packet; any response resets it to 0.
     */
    private var errorCount = 0

    /**
     *  Default constructor, Initial setup for presets for flow rate
     */
    constructor(product: ValveDevice) : super() {
        // In read mode checkValue ignores every selection.
        readMode.set(true)
        mProduct = product
        // Must run before the rate list is built because it fixes max and min; a supported valve
        // type 57, for example, gives 22 down to 4, which is 19 labels.
        setOnProduct()
        seekRangeLiveData.set(range)
        setRatesList()
        val flowRate =
            DbPreferenceStore.getString(ApplicationController.context, "PRESET_FLOW", "")
        // Use 10 LPM as the preset value on first launch.
        var defaultValue = false
        // The max >= 10 guard keeps a 10 L/min default off products whose top rate is below 10.
        if (flowRate.isEmpty() && max >= 10) {
            defaultValue = true
        }
        if (defaultValue) {
            // The preset text comes from the text_preset_lpm format with a zero-padded 10;
            // setSeekBarPreset selects it only if it equals a rate-list label exactly.
            val preset = String.format(
                ApplicationController.context!!.getString(R.string.text_preset_lpm),
                String.format(Locale.US, "%02d", 10)
            )
            seekMaxLiveData.set(10)
            setSeekBarPreset(preset)
        } else {
            setSeekBarPreset(flowRate)
        }
    }

    /**
     * Sets up the flow rate from an existing outlet row
     */
    constructor(row: OutletSettingRow) : super() {
        outletRow = row
        mProduct = outletRow!!.product
        // The host's BLE queue is resolved once here and reused for every packet this instance
        // sends.
        connection = BleIOManager.getInstance(ApplicationController.context)!!.getQueue(mProduct!!.hostAddress)
        // Must be set before any send, because writeFlowRate checks the dual flag after outlet 0
        // succeeds.
        setDualOutlet()
        // Indicating this is an editable one
        readMode.set(false)
        setOnProduct()
        // Unlike the product constructor, this path passes the range through setSeekBarRates,
        // which maps a zero range to 1 unless max is 4.
        setSeekBarRates()
        setRatesList()
        // row.value has to match a rate label exactly, such as "08 " plus the lpm string, or the
        // index stays at its initial 0.
        setSeekBarPreset(row.value)
    }
    /**
     * Labels run from max down to min, so index 0 is the highest rate and index equals max minus
     * the rate; with 16 and 4 the list holds 13 entries, "16 ..." to "04 ...".
     */
    private fun setRatesList(): ArrayList<String> {
        rateList = ArrayList()
        var index = max
        while (index >= min) {
            rateList!!.add(
                String.format(Locale.US, "%02d", index) + " " +
                        ApplicationController.context!!.getString(R.string.lpm)
            )
            index--
        }
        return rateList!!
    }

    /**
     * This method returns the index of preset selected for flow rate
     *
     * @param value name of preset selected
     * @return index of preset selected
     */
    private fun getSeekbarPosition(value: String): Int {
        // Rebuilding first keeps the lookup in step with max and min; a label that is not found
        // returns 0, the same index as the top rate.
        setRatesList()
        for (i in rateList!!.indices) {
            if (rateList!![i] == value) {
                return i
            }
        }
        return 0
    }

    /**
     * Sets the lower and upper limit flags when the given levels
     * are within the flow rate range
     */
    private fun lowAndHighLevels(minLevel: Int, maxLevel: Int) {
        // Flags are only ever set to true here, never cleared; with 16 down to 4, levels 10 and 8
        // both fall in range and set both flags.
        for (i in max downTo min) {
            if (i == minLevel) {
                lowerLimitHit.set(true)
            }
            if (i == maxLevel) {
                upperLimitHit.set(true)
            }
        }
    }

    private fun updateUIStatusOfOutlets() {
        // A product with outletIndex 1 finishes at once; one with outletIndex 2 finishes only
        // after both outlet flags are set; any other value leaves status and transmission flags as
        // they are.
        when (mProduct!!.outletIndex) {
            1 -> {
                statusLiveData.value = 1
                transmissionStatusLiveData.value = true
            }
            2 -> if (isOutletOneFlowUpdated.get() && isOutletTwoFlowUpdated.get()) {
                statusLiveData.value = 1
                transmissionStatusLiveData.value = true
            }
        }
    }

    /**
     * Sets the min and max flow rate for the product type and the resulting range
     */
    private fun setOnProduct() {
        // Supported type 57 gives 4 to 22 (range 18), supported 60 gives 6 to 16 (range 10),
        // unsupported 57 gives 4 to 16 (range 12) and unsupported 60 gives 4 to 12 (range 8);
        // other valve types keep the current values.
        val supportedProducts = mProduct!!.feature!!.getUiTypeCodes()
        val typeId = mProduct!!.typeValue!!.uiTypeId
        if (supportedProducts.contains(typeId)) {
            when (mProduct!!.typeValue!!.valveTypeId) {
                57 -> max = 22
                60 -> {
                    max = 16
                    min = 6
                }
            }
        } else {
            when (mProduct!!.typeValue!!.valveTypeId) {
                57 -> max = 16
                60 -> max = 12
            }
        }
        range = max - min
    }

    /**
     * Sets the preset flags and selects the index of the given preset in the rate list.
     */
    private fun setSeekBarPreset(value: String) {
        // Both flags compare the raw preset string, so they update even when the string is not in
        // the list.
        setLowFlowPreset(value)
        setTenLpmPreset(value)
        // The first exact match wins; with no match rateIndexLiveData keeps its previous value.
        for (i in 0 until rateList!!.size) {
            if (rateList!![i] == value) {
                rateIndexLiveData.value = i
                break
            }
        }
    }

    /**
     * This method in order to set dynamic values for seek bar
     */
    private fun setSeekBarRates() {
        if (range == 0 && max != 4) {
            seekRangeLiveData.set(1)
        } else {
            seekRangeLiveData.set(range)
        }
    }

    /**
     * This method set seek bar initial value
     *
     * @param value value
     */
    fun setRate(value: Int) {
        // Order matters because setSeekValues reads what setOutletSettings stores, and
        // setSeekValues dereferences outletRow, so this only works on a row-built instance.
        setOutletSettings(value)
        setSeekValues()
    }

    /**
     * Builds the outlet settings from the selected values and sends them
     */
    private fun setSeekValues() {
        settings = outletRow!!.outletConfigGcsData!!.copy()
        val supportedProducts = mProduct.feature?.getUiTypeCodes()!!
        val typeId = mProduct!!.typeValue!!.uiTypeId
        // Supported types send the product max as level A and the chosen rate as level C. Others
        // send the chosen rate as level A and cap level C at it: chosen 8 with stored level C 10
        // sends 8 and 8, while a stored 6 stays 6.
        if (supportedProducts.contains(typeId)) {
            settings!!.setLevelA(max)
            settings!!.setLevelC(seekDefaultLiveData.get()!!)
        } else {
            var defaults = outletRow!!.outletConfigGcsData!!.levelC
            if (seekMaxLiveData.get()!! <= outletRow!!.outletConfigGcsData!!.levelC) {
                defaults = seekMaxLiveData.get()!!
            }
            settings!!.setLevelA(seekMaxLiveData.get()!!)
            settings!!.setLevelC(defaults)
        }
        // Demonstration mode skips BLE and hands the config to OutletCommands; otherwise the
        // packet goes to outlet 0 first.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            sendDemoConfiguration()
        } else {
            sendCommand(0, settings!!)
        }
    }

    private fun sendCommand(outletIndex: Int, config: ConfigPacket) {
        // A status other than null or 1 is left as it is, so a pending 0 stays 0 across retries.
        transmissionStatusLiveData.value = false
        if (statusLiveData.value == null || statusLiveData.value!! == 1) {
            statusLiveData.value = 0
        }
        BleCommands.sendFlowPacket(
            mProduct, connection!!, object : BleCallbacks.PacketCallback {
                override fun onSuccess() {
                    // Reached only through onTimeout (BleIoQueue calls no other end callback).
                    // Retry the same command once more before reporting a failure
                    if (errorCount <= 1) {
                        errorCount++
                        sendCommand(outletIndex, config)
                    } else {
                        // Reached on the third timeout in a row, since counts 0 and 1 each resend;
                        // the reset lets the next setRate start from zero.
                        errorCount = 0
                        isCommandFailed.postValue(true)
                        statusLiveData.postValue(1)
                    }
                }

                override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    errorCount = 0
                    if (!packet.isError && !packet.isTimeout) {
                        // Only a reply whose byte at index 5 equals 0x01 moves on to
                        // writeFlowRate; any other value, an error flag or a timeout flag posts an
                        // error and ends the send with status 1.
                        val cmdId = packet.data!![5]
                        if (cmdId.toInt() == 0x01) {
                            writeFlowRate(outletIndex, config)
                        } else {
                            errorLiveData.postValue(true)
                            statusLiveData.postValue(1)
                        }
                    } else {
                        errorLiveData.postValue(true)
                        statusLiveData.postValue(1)
                    }
                }
            },
            outletIndex, config
        )
    }

    private fun writeFlowRate(outLetIndex: Int, settings: ConfigPacket) {
        // Stores the sent level A per host and outlet, under a key made of the host address,
        // _FLOW_RATE_MAX_ and the outlet index.
        DbPreferenceStore.putInt(
            ApplicationController.context, mProduct!!.hostAddress
                    + "_FLOW_RATE_MAX_" + outLetIndex, settings.levelA
        )
        when (outLetIndex) {
            0 -> {
                isOutletOneFlowUpdated.set(true)
                updateUIStatusOfOutlets()
                if (isDualOutlet.get()) {
                    // On dual-outlet products, success on outlet 0 chains a send to outlet 1 with
                    // the same packet, now carrying the stored outlet-type subtype and, for UI
                    // type 76, the secondary timer; the early return keeps status at 0 until
                    // outlet 1 answers.
                    settings.setConfigSubtype(
                        DbPreferenceStore.getString(
                            ApplicationController.context,
                            "_OUTLET_TYPE__1",
                            ""
                        ).toInt())
                    if (mProduct!!.typeValue!!.uiTypeId == 76) {
                        settings.setTimer(
                            outletRow!!.secondaryGcsData!!.timerHours,
                            outletRow!!.secondaryGcsData!!.timerMinutesPart
                        )
                    }
                    sendCommand(1, settings)
                    return
                }
            }
            1 -> {
                isOutletTwoFlowUpdated.set(true)
                updateUIStatusOfOutlets()
            }
            else -> return
        }
        // Reached after outlet 0 on single-outlet products or after outlet 1; any other index
        // returns above without touching status.
        statusLiveData.value = 1
    }

    /**
     * For unsupported types the chosen rate becomes the max and the default is capped at the
     * stored level C, so progress 12 with level C 8 stores max 12 and default 8; supported types
     * store the product max and the raw progress.
     */
    private fun setOutletSettings(progress: Int) {
        val supportedProducts = mProduct.feature?.getUiTypeCodes()!!
        val typeId = mProduct!!.typeValue!!.uiTypeId
        if (supportedProducts.contains(typeId)) {
            seekMaxLiveData.set(max)
            seekDefaultLiveData.set(progress)
        } else {
            val defaults = outletRow!!.outletConfigGcsData!!.levelC
            val selectedDefault =
                if (progress <= outletRow!!.outletConfigGcsData!!.levelC) progress else defaults
            seekMaxLiveData.set(progress)
            seekDefaultLiveData.set(selectedDefault)
        }
    }

    private fun sendDemoConfiguration() {
        // Row index 5 sends the primary count for outlet 0, then the secondary count for outlet 1
        // on dual-outlet products or the tertiary count for outlet 2 when isAlt is set; any other
        // index sends once for that index. Level C on the shared settings object is overwritten
        // before each send.
        if (outletRow!!.outletIndex == 5) {
            isOutletOneFlowUpdated.set(true)
            updateUIStatusOfOutlets()
            settings!!.setLevelC(outletRow!!.primaryCount!!)
            OutletCommands.sendFlowRateMax(settings!!, 0, outletRow!!)
            transmissionStatusLiveData.value = true
            if (isDualOutlet.get()) {
                isOutletTwoFlowUpdated.set(true)
                updateUIStatusOfOutlets()
                settings!!.setLevelC(outletRow!!.secondaryCount!!)
                OutletCommands.sendFlowRateMax(settings!!, 1, outletRow!!)
            } else if (isAlt.get()) {
                isOutletThreeFlowUpdated.set(true)
                updateUIStatusOfOutlets()
                settings!!.setLevelC(outletRow!!.tertiaryCount!!)
                OutletCommands.sendFlowRateMax(settings!!, 2, outletRow!!)
            } else {
                // Only outlet 0 was sent here, and the transmission flag was already set above.
                return
            }
            transmissionStatusLiveData.value = true
        } else {
            OutletCommands.sendFlowRateMax(settings!!, outletRow!!.outletIndex, outletRow!!)
            transmissionStatusLiveData.value = true
        }
    }

    private fun setDualOutlet() {
        // Only an outletIndex of exactly 2 marks the product as dual-outlet.
        if (mProduct!!.outletIndex == 2) {
            isDualOutlet.set(true)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setSeekBar(seekBar: SeekBar, value: Int, temperatureValue: Boolean) {
        // Progress is worked out from the value passed at setup, not from the touch position, so
        // range 12 and value 3 give 9; returning false lets the SeekBar still handle the touch
        // itself.
        seekBar.setOnTouchListener { view: View?, event: MotionEvent ->
            seekBarProgressLiveData.value = range - value
            touchLiveData.set(true)
            false
        }
    }

    /**
     * Places the 10 L/min marker by mapping that label's index linearly between dpToPx(100) at
     * index 0 and ySliderMax at index range, and also sets the limit flags for 10 and maxValue.
     * Example: height 1000, dpToPx giving 40 and 200, range 12 and index 6 give ySlider 960,
     * ySliderMax 1160, slope 960 - 80*6 = 480 and y = 680.
     */
    fun setYaxis(height: Int): Float {
        var y = 0f
        val supportedProducts = mProduct!!.feature!!.getUiTypeCodes()
        val typeId = mProduct!!.typeValue!!.uiTypeId
        val maxValue = if (supportedProducts.contains(typeId)) {
            when (mProduct!!.typeValue!!.valveTypeId) {
                57 -> 4
                else -> 6
            }
        } else 8
        lowAndHighLevels(10, maxValue)
        val tenToLpm = "10 " + ApplicationController.context!!.getString(R.string.lpm)
        val xPos = getSeekbarPosition(tenToLpm)
        val ySlider =
            height - ScreenNavigator.dpToPx(ApplicationController.context!!, 20f).toInt()
        val ySliderMax =
            ySlider + ScreenNavigator.dpToPx(ApplicationController.context!!, 100f)
                .toInt()
        // The two end branches return the same values as the linear formula at index 0 and at
        // index range, which is dpToPx(100) plus ySlider times index over range.
        y = if (xPos == 0) {
            (+(ScreenNavigator.dpToPx(ApplicationController.context!!, 100f)
                .toInt())).toFloat()
        } else if (xPos == this.range) {
            (+ySliderMax).toFloat()
        } else {
            val slope = ySlider - ySlider.toDouble() / this.range * xPos
            (ySliderMax - slope).toFloat()
        }
        return y
    }

    /**
     * Repeats setYaxis step for step for another height; a change to the mapping has to be made in
     * both to keep the markers aligned.
     */
    fun setYaxis1(heightAxis: Int): Float {
        var y = 0f
        val supportedProducts = mProduct!!.feature!!.getUiTypeCodes()
        val typeId = mProduct!!.typeValue!!.uiTypeId
        val maxValue = if (supportedProducts.contains(typeId)) {
            when (mProduct!!.typeValue!!.valveTypeId) {
                57 -> 4
                else -> 6
            }
        } else 8
        lowAndHighLevels(10, maxValue)
        val tenToLpm = "10 " + ApplicationController.context!!.getString(R.string.lpm)
        val xPos = getSeekbarPosition(tenToLpm)
        val ySlider =
            heightAxis - ScreenNavigator.dpToPx(ApplicationController.context!!, 20f)
                .toInt()
        val ySliderMax =
            ySlider + ScreenNavigator.dpToPx(ApplicationController.context!!, 100f)
                .toInt()
        y = if (xPos == 0) {
            (+(ScreenNavigator.dpToPx(ApplicationController.context!!, 100f)
                .toInt())).toFloat()
        } else if (xPos == this.range) {
            (+ySliderMax).toFloat()
        } else {
            val slope = ySlider - ySlider.toDouble() / this.range * xPos
            (ySliderMax - slope).toFloat()
        }
        return y
    }

    /**
     * Returns ySliderMax for the given height, the same value setYaxis gives when the marker index
     * equals range.
     */
    fun getYaxis(heightAxis: Int): Float {
        val ySlider =
            heightAxis - ScreenNavigator.dpToPx(ApplicationController.context!!, 20f)
                .toInt()
        return (ySlider + ScreenNavigator.dpToPx(
            ApplicationController.context!!,
            100f
        ).toInt()).toFloat()
    }

    fun getRateList(): ArrayList<String>? {
        return rateList
    }

    fun getRateIndexLiveData(): MutableLiveData<Int> {
        return rateIndexLiveData
    }

    fun getTouchLiveData(): ObservableBoolean {
        return touchLiveData
    }

    fun getStatusLiveData(): MutableLiveData<Int> {
        return statusLiveData
    }

    fun getSeekRangeLiveData(): ObservableField<Int> {
        return seekRangeLiveData
    }

    fun getValueChangeLiveData(): MutableLiveData<Boolean> {
        return valueChangedLiveData
    }

    fun getRateConfirmedLiveData(): MutableLiveData<Boolean> {
        return rateConfirmedLiveData
    }

    fun getPrimaryLiveData(): ObservableBoolean {
        return primaryLiveData
    }

    fun getSeekBarProgressLiveData(): MutableLiveData<Int> {
        return seekBarProgressLiveData
    }

    val isTenLpmLiveData: ObservableBoolean
        get() = tenLpmLiveData

    val isLowFlowPresetData: ObservableBoolean
        get() = lowFlowPreset

    /**
     * Flags the low flow preset: 4 L/min for valve type 57, otherwise 6 L/min
     */
    fun setLowFlowPreset(preset: String) {
        if (mProduct!!.typeValue!!.valveTypeId == 57) {
            // The preset must match the rate-list format exactly: the zero-padded rate, one space,
            // then the lpm string.
            if (preset == "04 " + ApplicationController.context!!.getString(R.string.lpm)) {
                lowFlowPreset.set(true)
            } else {
                lowFlowPreset.set(false)
            }
        } else {
            if (preset == "06 " + ApplicationController.context!!.getString(R.string.lpm)) {
                lowFlowPreset.set(true)
            } else {
                lowFlowPreset.set(false)
            }
        }
    }

    fun setTenLpmPreset(preset: String) {
        // True only for the exact 10 label; any other string clears the flag.
        tenLpmLiveData.set(preset == "10 " + ApplicationController.context!!.getString(R.string.lpm))
    }

    fun getFailureLiveData(): MutableLiveData<Boolean> = isCommandFailed

    // This method will be used for showing Dialog if user changes flow rate
    fun getShowDialogLiveData(): MutableLiveData<Boolean> {
        return showDialogLiveData
    }

    // Returns the range between the max and min flow rate of the seek bar.
    fun getSeekRangeForRotation(): Int {
        return range
    }

    fun checkValue(value: String) {
        // Only the editable row path reacts here. Picking the row's current value ends with status
        // 1 and sets valueChanged, and any other value raises the confirmation dialog; in read
        // mode the call does nothing.
        if (value == outletRow?.value && !readMode.get()) {
            statusLiveData.value = 1
            valueChangedLiveData.value = true
        } else if (!readMode.get()) {
            requestDialog()
        }
    }

    fun confirmRate() {
        // Confirmation is signalled only while primaryLiveData holds true, which is its starting
        // value.
        if (primaryLiveData.get()) {
            rateConfirmedLiveData.value = true
        }
    }

    /**
     * This method to show a pop-up for user Confirmation
     * after change in Flow Rate
     */
    private fun requestDialog() {
        showDialogLiveData.value = true
    }

    companion object
}
