/*
 * Loads a valve device's outlet state, shows it as two observable booleans, and sends the user's
 * chosen combination back. When the demonstration flag is "TRUE", state is read from and written
 * to DemoSettingDao records. Otherwise it goes over the BLE queue taken in init.
 * computeOutletCommand packs the two booleans into a value from 0 to 3, and applyOutletState
 * unpacks such a value back into them. progressStep is 0 while a BLE exchange runs and 1 once it
 * ends. The LiveData fields report read errors, command errors, timeouts and sent commands.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueueFactory
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import demo.DemoSettingDao
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import app.response.PresetResponse
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Controls outlet state for shower/deluge products. Tracks which outlet(s) are active and sends on/off commands via BLE.
 */
class ShowerViewModel(private val product: ValveDevice) : ViewModel() {
    /**
     * Holds the most recent decoded state record. It is set by both the BLE read and the
     * stored-settings load.
     */
    private var lastPacket: PresetResponse? = null
    /**
     * Encoded outlet choice from 0 to 3. It is recomputed from the two booleans before every send,
     * so it is never stale when used.
     */
    private var outletCommand = 0
    /**
     * Changes only when state is read, not when outlets are toggled or written.
     */
    var outletState = 0
        private set

    val outletOneState = ObservableField(false)
    val outletTwoState = ObservableField(false)
    val modeTitle = ObservableField<String>()
    val modeDescription = ObservableField<String>()
    val readErrorEvent = MutableLiveData(false)
    val commandErrorEvent = MutableLiveData(false)
    val timeoutEvent = MutableLiveData(false)
    private val connectedEvent = MutableLiveData(false)
    val toggleCompleteEvent = MutableLiveData(false)
    val readFailureEvent = MutableLiveData(false)
    val commandSentEvent = MutableLiveData(false)
    val progressStep = MutableLiveData<Int>()

    /**
     * Any value other than "TRUE" selects the BLE path.
     */
    private var modeFlag = "FALSE"
    /**
     * Assigned only on the non-demo path, so demo-mode code must not reach it or it throws.
     */
    private lateinit var ioQueue: BleIoQueue
    private var stateRequestRetries = 0
    private var commandRetries = 0

    init {

        // The flag must be known before the branch below; the !! throws if no mode is stored.
        modeFlag = OutletCommands.getDemonstrationMode()!!
        updateModeLabels()

        if (modeFlag == "TRUE") {
            loadOutletStateFromStorage()
        } else {
            val bleInstance = BleIOManager.getInstance(ApplicationController.getContext())
            // Throws during construction if there is no manager or no queue for hostAddress.
            ioQueue = bleInstance?.getQueue(product.hostAddress)!!

            sendStateRequest()
        }
    }

    private fun sendStateRequest() {
        // Resets progress to 0 only when it is null or 1, so a value of 0 stays 0.
        if (progressStep?.value != null) {
            val stepVal = progressStep.value
            if (stepVal!!.toInt() == 1) {
                progressStep.value = 0

            }
        } else {
            progressStep?.value = 0

        }
        BleCommands.enqueueCommand(product, ioQueue, object : BleCallbacks.PacketCallback {
            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {

                val responseData = packet.data

                // On error or timeout the outlet fields keep their previous values.
                if (packet.hasError() || packet.isTimeout) {
                    readErrorEvent?.postValue(true)
                } else {
                    val familyValue: Int? = product.getFamilyInfo()?.getFamilyValue()
                    if (familyValue != null) {
                        // Only family value 1 is decoded. Other families still reach the progress
                        // update below.
                        if (familyValue!!.toInt() == 1) {
                            lastPacket = PresetResponse(responseData!!)
                            outletState = lastPacket!!.getState()
                            applyOutletState(lastPacket!!.getState())
                        }
                    }
                }

                progressStep?.postValue(1)
            }

            override fun onFailure() {
                // Gives three attempts in total: failures one and two raise the counter to 1 and 2
                // and retry, and the third sees 2 and gives up. The counter is never reset here.
                if (stateRequestRetries > 1) {
                    readFailureEvent?.postValue(true)
                    progressStep.postValue(1)
                } else {
                    stateRequestRetries++
                    sendStateRequest()
                }
            }


        }, 0)
    }

    private fun loadOutletStateFromStorage() {
        val dao = DemoSettingDao(ApplicationController.getContext())
        // Imports defaults when the store is null or empty, so findSetting below has records to
        // search; the !! on it throws if none match.
        if (dao.getAllSettings() != null) {
            val settings = dao.getAllSettings()
            if (settings!!.size == 0) {
                dao.importSettings()
            }
        } else {
            dao.importSettings()
        }
        // Uses the same "0"/"28" keys that sendOutletCommand updates, so a demo write is what the
        // next load reads.
        val s = dao.findSetting(product.hostAddress, "0", "28")
        val byteData = ByteUtils.parseResponseBytes(s!!.response)
        lastPacket = PresetResponse(byteData)
        outletState = lastPacket!!.getState()
        applyOutletState(lastPacket!!.getState())
    }

    private fun updateModeLabels() {
        val uiType: Int? = product.getTypeValue()?.uiTypeId

        if (uiType != null) {
            // Only ids 44 and 42 set labels; any other id leaves both fields null.
            if (uiType.toInt() == 44) {
                modeTitle!!.set(ApplicationController.getContext()?.getString(R.string.shower))
                modeDescription?.set(ApplicationController.getContext()?.getString(R.string.bath_fill))

            } else if (uiType.toInt() == 42) {
                modeTitle?.set(ApplicationController.getContext()?.getString(R.string.deluge))
                modeDescription?.set(ApplicationController.getContext()?.getString(R.string.hand_shower))
            }
        }
    }

    private fun computeOutletCommand() {
        val one: Boolean = outletOneState!!.get()!!
        val two: Boolean = outletTwoState!!.get()!!
        // Example: outlet one on and outlet two off gives 1, both on gives 3, and both off gives
        // 0.
        outletCommand = if (one && two) {
            3
        } else if (one && !two) {
            1
        } else if (!one && two) {
            2
        } else {
            0
        }
    }

    private fun sendOutletCommand() {
        computeOutletCommand()
        // Stores the new choice as the fifth comma-separated value of the saved response, so the
        // demo state persists across loads.
        DemoSettingDao(ApplicationController.getContext()).updateResponse(
            "70, 1, 4, 0" + "," + outletCommand + ", 0, 0",
            product.hostAddress.toString(),
            "0",
            "28"
        )
        // Uses value rather than postValue, so this must run on the main thread.
        commandSentEvent!!.value = true
    }

    private fun writeOutletCommand() {
        computeOutletCommand()
        if (progressStep?.value != null) {
            if (progressStep.value!!.toInt() == 1) {
                progressStep.value = 0
            }
        } else {
            progressStep.value = 0
        }
        BleIoQueueFactory.enqueueWriteOppConfiguration(product, ioQueue, object : BleCallbacks.PacketCallback {
            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {

                val responseData = packet.data

                // Cleared on any delivered packet, good or bad, so later writes get their full
                // three attempts.
                commandRetries = 0
                if (packet.hasError() || packet.isTimeout) {
                    commandErrorEvent!!.postValue(true)
                    // Both outlets are switched back off here.
                    outletOneState!!.set(false)
                    outletTwoState.set(false)
                } else {
                    val familyValue: Int? = product.getFamilyInfo()?.getFamilyValue()
                    if (familyValue != null) {
                        if (familyValue.toInt() == 1) {
                            // For family 1, byte index 3 equal to 1 counts as success; any other
                            // value is handled like an error.
                            if (responseData!![3].toInt() == 1) {
                                commandSentEvent!!.postValue(true)
                            } else {
                                commandErrorEvent!!.postValue(true)
                                outletOneState.set(false)
                                outletTwoState.set(false)
                            }
                        }
                    }
                }

                // Posted in every branch, so the progress indicator always ends.
                progressStep?.postValue(1)
            }

            override fun onFailure() {
                // Same limit as the state read: three attempts. The counter is reset once a
                // write completes or gives up.
                if (commandRetries > 1) {
                    commandRetries = 0
                    timeoutEvent?.postValue(true)
                    progressStep.postValue(1)
                } else {
                    commandRetries++;
                    writeOutletCommand()
                }
            }

        }, 1, outletCommand, product.getSlotNumber(), product.getKeyCode())
    }

    /**
     * Inverse of computeOutletCommand. For example, 2 clears outlet one and sets outlet two;
     * values outside 0–3 leave both fields unchanged.
     */
    fun applyOutletState(state: Int) {
        if (state != 0) {
            if (state == 1) {
                outletOneState?.set(true)
                outletTwoState.set(false)
            } else if (state == 2) {
                outletOneState?.set(false)
                outletTwoState?.set(true)
            } else if (state == 3) {
                outletOneState?.set(true)
                outletTwoState?.set(true)
            }
        } else {
            outletOneState.set(false)
            outletTwoState.set(false)
        }
    }

    /**
     * Demo mode writes at once. The BLE path waits 5000 ms on the main looper, and the outlet
     * fields are read only when the write runs, so toggles made during the wait are included.
     */
    fun sendOrDeferCommand() {
        if (modeFlag == "TRUE") {
            sendOutletCommand()
        } else {
            if (progressStep?.value != null) {
                if (progressStep.value!!.toInt() == 1) {
                    progressStep.value = 0
                }
            } else {
                progressStep.value = 0
            }
            Handler(Looper.getMainLooper()).postDelayed({ writeOutletCommand() }, 5000L)
        }
    }

    /**
     * Flips the local field only for family value 1 and sends nothing. The completion event fires
     * even when nothing was flipped.
     */
    fun toggleOutletOne() {
        val familyValue: Int? = product.getFamilyInfo()?.getFamilyValue()

        if (familyValue != null) {
            if (familyValue == 1) {

                outletOneState.set(!outletOneState.get()!!)
            }
        }
        toggleCompleteEvent.value = true
    }

    /**
     * Same rules as toggleOutletOne, applied to outlet two.
     */
    fun toggleOutletTwo() {
        val familyValue: Int? = product.getFamilyInfo()?.getFamilyValue()
        if (familyValue != null) {
            if (familyValue == 1) {
                outletTwoState.set(!outletTwoState.get()!!)
            }
        }
        toggleCompleteEvent.value = true
    }

}
