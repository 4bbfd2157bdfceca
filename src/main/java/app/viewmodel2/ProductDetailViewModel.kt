/*
 * Backs a detail screen for one ValveDevice, exposing name, model, connection, temperature and two
 * motor positions as observable fields. Construction first records the product and whether it is a
 * GCS product (family value other than 1), then branches on the demonstration-mode flag. In
 * demonstration mode, a stored setting response is parsed and applied as an EnergyPacket.
 * Otherwise, the BLE queue for the host address is fetched and motor polling starts. Later status
 * packets update name, model and connection type through setDeviceStatus or updateFromRecord.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.ble.gcs.MotorPositionPoller
import app.ble.record.BleRecord
import app.errors.EnergyPacket
import app.errors.StatusPacket
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class ProductDetailViewModel(product: ValveDevice) : ViewModel() {

    val name = ObservableField("-")
    val model = ObservableField("-")
    val connectionType = ObservableField("-")

    val temperature = ObservableField("-")

    private val currentTemperature = ObservableField(0)

    val motorLimit = ObservableField(1600)
    val visible = ObservableField(false)

    val hotMotorPosition = ObservableField(0)

    val coldMotorPosition = ObservableField(0)

    val hotMotorText = ObservableField("0")

    val coldMotorText = ObservableField("0")

    private val productState = ObservableField<ValveDevice>()

    val isGCSProduct = ObservableField(false)

    val connectionState = MutableLiveData<Int>()
    val resetEvent = MutableLiveData(false)

    /**
     * Holds the demonstration-mode string read at construction, and reset() acts only when it is
     * "FALSE".
     */
    private var connectionFlag = "FALSE"

    private var deviceStatus: StatusPacket? = null

    private lateinit var product: ValveDevice
    /**
     * Set only on the non-demonstration GCS path, and reading it before initBleQueue throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bleIOQueue: BleIoQueue


    companion object {

    }

    init {
        setProduct(product)
        connectionFlag = OutletCommands.getDemonstrationMode()!!
        if (connectionFlag == "TRUE") {
            val deviceObj = OutletCommands.getDevice()
            if (isGCSProduct.get()!!) {
                var demoSettingDao= deviceObj!!.findSetting(product.hostAddress, "0", "138")
                  var arrResponses = ByteUtils.parseResponseBytes(demoSettingDao!!.response)
                 applyGcsData(EnergyPacket(arrResponses))
            }
        } else {
            if (isGCSProduct.get()!!) {
                initBleQueue(product)
                writeProduct(product)
            }
        }
    }

    private fun initBleQueue(device: ValveDevice) {
        val ctx = ApplicationController.getAppContext()
        bleIOQueue = BleIOManager.getInstance(ctx)!!.getQueue(device.hostAddress)!!
    }

    /**
     * Checked in order: moduleStatus 2 wins over an alarm or warning. With neither, the previous
     * text, initially "-", is left unchanged.
     */
    private fun updateConnectionType() {
        when {
            deviceStatus!!.moduleStatus == 2 -> {
                connectionType.set("BLE + WIFI")
            }
            deviceStatus!!.hasAlarm || deviceStatus!!.hasWarning -> {
                connectionType.set("BLE")
            }
            else -> {

            }
        }
    }

    private fun setProduct(device: ValveDevice) {
        product = device
        productState.set(device)
        val familyInfo = device.familyInfo!!
        if (familyInfo.familyValue != 1) {
            isGCSProduct.set(true)
        } else {
            isGCSProduct.set(false)
        }
    }

    fun applyGcsData(readTraceEntryRequestGCSData: EnergyPacket) {
        // writeProduct later turns this 1 back to 0 before it starts polling.
        connectionState.value = 1
        currentTemperature.set(readTraceEntryRequestGCSData.inputVoltage)
        temperature.set(
            readTraceEntryRequestGCSData.inputVoltage.toString() +
                ApplicationController.getAppContext()!!.getString(R.string.degree_celsius)
        )
        hotMotorPosition.set(readTraceEntryRequestGCSData.totalEnergy)
        coldMotorPosition.set(readTraceEntryRequestGCSData.dailyEnergy)
        // Positions above 1600 are clamped, so 2000 becomes 1600 with text "1600". Smaller values,
        // including negatives, pass through.
        if (hotMotorPosition.get()!!.toInt() > 1600) {
            hotMotorPosition.set(1600)
        }
        if (coldMotorPosition.get()!!.toInt() > 1600) {
            coldMotorPosition.set(1600)
        }
        hotMotorText.set(hotMotorPosition.get().toString())
        coldMotorText.set(coldMotorPosition.get().toString())

    }

    fun setDeviceStatus(status: StatusPacket?) {
        deviceStatus = status
        // A null status clears the cached status, but the visible fields keep their last values.
        if (status == null) {
            return
        }
        // The model is shown only for a modeCode of 1 or more, so 0 keeps the previous model text.
        if (deviceStatus!!.modeCode >= 1) {
            model.set(deviceStatus!!.modeName)
        }
        visible.set(true)
        name.set(deviceStatus!!.stateName)
        updateConnectionType()
    }

    /**
     * Unlike setDeviceStatus, this leaves deviceStatus and connectionType untouched.
     */
    fun updateFromRecord(record: StatusPacket?) {
        if (record == null) {
            return
        }
        name.set(record.stateName)
        if (record.modeCode >= 1) {
            model.set(record.modeName)
        }
        visible.set(true)
    }

    fun writeProduct(device: ValveDevice?) {
        if (device != null) {
            val typeInfo = device.familyInfo!!
            // connectionState becomes 0 if it was unset or 1, and any other value is kept before
            // polling starts on the stored queue.
            if (typeInfo.familyCode != 1) {
                if (connectionState.value != null) {
                    val value = connectionState.value
                    if (value != null && value == 1) {
                        connectionState.value = 0
                    }
                } else {
                    connectionState.value = 0
                }
                MotorPositionPoller.startPolling(device, bleIOQueue)
            }
        }
    }


    fun reset() {
        // Outside demonstration mode, this clears both positions and texts and posts resetEvent.
        // In demonstration mode, the call does nothing.
        if (connectionFlag == "FALSE") {
            hotMotorPosition.set(0)
            coldMotorPosition.set(0)
            hotMotorText.set("0")
            coldMotorText.set("0")
            resetEvent.postValue(true)
        }
    }

}
