/*
 * Keeps an on/off switch for one valve device in step with the device's UI config, read over BLE
 * or, when demonstration mode is "TRUE", from stored demo settings. On construction the config is
 * read into a SensorPacket, and its humidity becomes currentValue and sets switchState.
 * toggleSwitch changes the packet's humidity and flips the switch locally. refresh then writes the
 * packet to the device, or in demo mode sends the switch state through OutletCommands. progress is
 * 0 while a BLE request is outstanding and 1 once it ends, and the LiveData flags report failure,
 * timeout, fallback or success.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.ble.gcs.GcsCommands
import demo.DemoSettingDao
import app.errors.SensorPacket
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController

class BleProductViewModel(private val product: ValveDevice, private val uiPort: Int) : ViewModel() {
    private var settings: SensorPacket? = null
    val switchState   = ObservableField<Boolean>(false)
    val failureState  = MutableLiveData<Boolean>(false)
    val timeoutState  = MutableLiveData<Boolean>(false)
    val toggleCompleted  = MutableLiveData<Boolean>(false)
    private var sendRetries = 0
    private var writeRetries = 0
    var currentValue = 0
        private set
    val fallbackState = MutableLiveData<Boolean>(false)
    val retryTimeout = MutableLiveData<Boolean>(false)
    val progress  = MutableLiveData<Int>(1)
    val resultState = MutableLiveData<Boolean>(false)

    private lateinit var bleIOQueue: BleIoQueue

    /**
     * Only the non-demo branch of init assigns bleIOQueue, so writeSettings must run only when
     * status is not "TRUE"; refresh checks this before calling it.
     */
    private var status = "FALSE"

    init {
        status = OutletCommands.getDemonstrationMode()!!
        if (status == "TRUE") {
            loadSettings()
        } else {
            val bleIOManager = BleIOManager.getInstance(ApplicationController.getContext())!!
            bleIOQueue = bleIOManager.getQueue(product.hostAddress)!!
            sendSettings()
        }
    }

    private fun sendSettings () {
        // A retry finds progress already 0 and leaves it alone, so the screen shows one busy
        // period across all attempts. The callbacks post rather than set, so they can update
        // progress from a thread other than the main one.
        if (progress.value == null || progress.value == 1) progress.value = 0
        GcsCommands.queueReadGcsUiConfigIndexed(product, bleIOQueue, object : BleCallbacks.PacketCallback {
            override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                val data = packet.data
                if(packet.hasError() || packet.isPartial) {
                    failureState.postValue(true)
                } else {
                    settings = if (data == null) null else SensorPacket(data)
                    currentValue = settings!!.humidity
                    updateSwitch(settings!!.humidity)
                }
                progress.postValue(1)
            }
            override fun onTimeout() {
                // sendRetries starts at 0, so the first two timeouts each resend the read, and the
                // third (count 2) reports timeoutState. That makes three attempts in all.
                if (sendRetries <= 1) {
                    sendRetries++
                    sendSettings()
                } else {
                    timeoutState.postValue(true)
                    progress.postValue(1)
                }
            }
        }, uiPort)
    }

    private fun loadSettings() {
        val settingsDao = DemoSettingDao(ApplicationController.getContext())
        if (settingsDao.allSettings == null || settingsDao.allSettings!!.size == 0) settingsDao.importSettings()
        // Imports the demo settings first when the store is empty, so this lookup by the device's
        // host address has data to search.
        val setting = settingsDao.findSetting(product.hostAddress, "0", "29")
        this.settings = if (setting == null) null else SensorPacket(ByteUtils.parseResponseBytes(setting.response))
        currentValue = settings!!.humidity
        updateSwitch(settings!!.humidity)
    }

    private fun writeSettings() {
        if (progress.value == null || progress.value == 1) progress.value = 0
        val callback = object : BleCallbacks.PacketCallback {
            override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                val data = packet.data
                val resultState = if(packet.hasError() || packet.isPartial) {
                    // Restores the switch to the last value read from the device, which undoes the
                    // local toggle.
                    updateSwitch(currentValue)
                    fallbackState
                } else {
                    // Byte 5 of the reply equal to 0x01 is taken as the device accepting the
                    // write; any other value is handled as a failure.
                    if (data!![5] == 0x01.toByte()) {
                        this@BleProductViewModel.resultState
                    } else {
                        updateSwitch(currentValue)
                        fallbackState
                    }
                }
                // This local resultState is either fallbackState or the class's resultState, so
                // exactly one of the two LiveData becomes true.
                resultState.value  = true
                progress.postValue(1)
            }

            override fun onTimeout() {
                // Same limit as reads: three attempts, after which the switch is reverted.
                if (writeRetries <= 1) {
                    writeRetries++
                    writeSettings()
                } else {
                    retryTimeout.postValue(true)
                    progress.postValue(1)
                    updateSwitch(currentValue)
                }
            }
        }
        GcsCommands.queueWriteGcsUiConfig(product, bleIOQueue, callback, settings!!, uiPort)
    }

    fun toggleSwitch() {
        if (switchState.get()!!) {
            // 0 means off and 255 means on. updateSwitch treats any value above 0 as on, so a
            // value read as 1 also shows the switch on.
            settings!!.setHumidity(0)
            switchState.set(false)
        } else {
            settings!!.setHumidity(255)
            switchState.set(true)
        }
        toggleCompleted.value = true
    }

    fun refresh() {
        if (status == "TRUE") {
            // The demo path has no progress, retries or fallback; its result comes straight from
            // sendSwitchState.
            resultState.value =  OutletCommands.sendSwitchState(product, switchState.get())
        }
        else writeSettings()
    }

    fun updateSwitch(value: Int) {
        switchState.set((value > 0))
    }

}
