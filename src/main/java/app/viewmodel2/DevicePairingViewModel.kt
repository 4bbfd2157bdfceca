/*
 * Lists the phones paired to a valve device over BLE and removes them. On creation it reads the
 * device's slot-occupancy flags, then reads the key info of each occupied slot and turns the
 * returned bytes into ConnectedPhone objects posted on phoneEvents. In demonstration mode it
 * builds the entries from stored preferences and a saved setting response instead. Every BLE
 * request sets commandState to 0 while pending and to 1 when it finishes. Failed requests retry
 * through per-operation counters, of which only connectRetries is reset, after a successful
 * delete.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.ConnectedPhonesAdapter
import app.analytics2.DbPreferenceStore
import app.ble.gcs.BleIoQueue
import app.ble.gcs.BleIoQueueFactory
import app.ble.gcs.ByteUtils
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.phone.ConnectedPhone
import app.callbacks.DataListener
import demo.PairedProductCloudSource
import app.db.PairedProductDao
import app.logging.AppLogger
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.OutletSetting
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import java.util.Locale

class DevicePairingViewModel internal constructor(private val product: ValveDevice, isFromSetting: Boolean) :
    ViewModel(), DataListener {
    val currentDeviceEvents: MutableLiveData<ConnectedPhone> = MutableLiveData()
    val phoneUpdates: MutableLiveData<ConnectedPhone?> = MutableLiveData()
    val otherDeviceEvents: MutableLiveData<ConnectedPhone> = MutableLiveData()
    val errorEvents: MutableLiveData<Boolean> = MutableLiveData(false)
    val writeFailedEvents: MutableLiveData<Boolean> = MutableLiveData(false)
    val packetErrorEvents: MutableLiveData<Boolean> = MutableLiveData(false)
    val deleteErrorEvents: MutableLiveData<Boolean> = MutableLiveData(false)
    var phoneManager: ConnectedPhonesAdapter? = null
        private set
    var phoneEvents: MutableLiveData<ConnectedPhone?> = MutableLiveData()
        private set
    private var connectRetries: Int = 0
    private var writeRetries: Int = 0
    private var readRetries: Int = 0
    /**
     * Holds one slot entry assembled from a 20-byte packet (offsets 0..19) followed by a 3-byte
     * packet (offsets 20..22), so 20 + 3 = 23 bytes.
     */
    private var packetBuffer: ByteArray = ByteArray(23)
    val commandState: MutableLiveData<Int?> = MutableLiveData()
    private var phoneList: ArrayList<ConnectedPhone>? = null
    private val store: BleIOManager
    private val device: BleIoQueue?
    private var isFromSettings: Boolean = true

    /**
     * Avoids repeating the maker when the model already contains it. Example: manufacturer "HTC"
     * and model "HTC One" gives "HTC One"; "google" and "Pixel 7" gives "Google Pixel 7".
     * selectPhone compares phone names against this value to recognise the current phone.
     */
    private val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.lowercase(Locale.getDefault()).contains(manufacturer.lowercase(Locale.getDefault())))
                capitalize(model)
            else
                capitalize(manufacturer) + " " + model
        }

    /**
     * The queue must be looked up before the reads start, because writeSlot and readSlots silently
     * post commandState 1 when device is null.
     */
    init {
        isFromSettings = isFromSetting
        store = BleIOManager.getInstance(ApplicationController.getContext())!!
        device = store.getQueue(product.hostAddress.toString())
        initPhoneManager()
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            checkDeviceStatus()
        } else {
            readSlots(!isFromSetting)
        }
    }

    /**
     * Only the first character changes. Null or empty input gives "", and an already upper-case
     * first letter returns the string unchanged.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first))
            s
        else
            (Character.toUpperCase(first).toString()) + (s.substring(1))
    }

    /**
     * Shows this phone as slot 0 unless selectPhone has stored "TRUE" under CURRENT_DEVICE_ for
     * this host. The second entry, slot 1, is built 500 ms later on the main looper from the saved
     * setting response, unless OTHER_DEVICE_ is "TRUE". outletSetting must exist, because the
     * delayed lambda dereferences it with !!.
     */
    private fun checkDeviceStatus() {
        val outletSetting = OutletCommands.getDevice().findSetting(product.hostAddress, "0", "25")
        if (DbPreferenceStore.getString(
                ApplicationController.getContext(), "CURRENT_DEVICE_" + product.hostAddress, "FALSE"
            ) == "FALSE"
        ) {
            val connectedPhone = ConnectedPhone(0, deviceName)
            connectedPhone.setFlag(true)
            postPhoneEvent(connectedPhone)
        }
        if (DbPreferenceStore.getString(
                ApplicationController.getContext(), "OTHER_DEVICE_" + product.hostAddress, "FALSE"
            ) == "FALSE"
        ) {
            Handler(Looper.getMainLooper()).postDelayed({ handleDelayedSlot(outletSetting!!) }, 500)
        }
    }

    private fun handleDelayedSlot(setting: OutletSetting) {
        // In demonstration mode, processSlotData replaces packetBuffer with these bytes, so the
        // name is read from data[3] onward. An entry is only emitted if this array is not exactly
        // 20 bytes long.
        val data = ByteUtils.parseResponseBytes(setting.response)
        processSlotData(data, 1)
    }

    /**
     * Enqueues a key-info read for one slot and passes the bytes it gets back to processSlotData.
     * writeRetries is shared and never reset, so it allows at most two retries (0 to 1 to 2)
     * before errorEvents fires.
     */
    @Synchronized
    private fun writeSlot(slot: Int, value: Boolean) {
        // Posts 0 only when the state is null or 1. postValue reaches value asynchronously, so the
        // value read here can lag behind earlier posts.
        if (commandState.value != null) {
            if (commandState.value == 1) commandState.postValue(0)
        } else commandState.postValue(0)
        if (device != null) BleIoQueueFactory.enqueueKeyInfoRead(product, device, object : BleCallbacks.PacketCallback {
            override fun onFailed() {
                if (writeRetries <= 1) {
                    writeRetries++
                    writeSlot(slot, isFromSettings != true)
                } else {
                    errorEvents.postValue(true)
                    commandState.postValue(1)
                }
            }

            override fun onResponse(char: BluetoothGattCharacteristic?, packet: BlePacket) {
                val data = packet.data
                if (data != null) {
                    // Because && binds tighter than ||, a 3-byte packet is accepted even when
                    // isError is set, while a 20-byte packet must be error-free. Null data posts
                    // no error and only resets commandState.
                    if (data.size == 3 || data.size == 20 && !packet.isError) processSlotData(data, slot)
                    else {
                        errorEvents.postValue(true)
                    }
                }
                commandState.postValue(1)
            }
        }, product.slotNumber, product.keyCode, slot, value)
        else commandState.postValue(1)
    }

    @Synchronized
    private fun processSlotFlags(flags: BooleanArray) {
        for (flag in flags) {
        }
    }

    /**
     * Entries arrive in two steps: a 20-byte packet fills the buffer's start, and any other size
     * must supply at least 3 bytes to complete it. Bytes 3..22 (20 bytes) become the phone name.
     * The buffer is then replaced, so the next slot starts empty.
     */
    @Synchronized
    private fun processSlotData(data: ByteArray, slot: Int) {
        var entry = false
        AppLogger.verbose("Slot: $slot")
        // A 20-byte packet fills the start of the buffer, a 3-byte packet completes the entry
        if (data.size == 20) {
            System.arraycopy(data, 0, packetBuffer, 0, 20)
        } else {
            System.arraycopy(data, 0, packetBuffer, 20, 3)
            entry = true
        }
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            packetBuffer = data
        }
        if (entry) {
            val phoneData = packetBuffer.copyOfRange(3, packetBuffer.size)
            val phoneName = ByteUtils.bytesToString(phoneData)
            val connectedPhone = ConnectedPhone(slot, phoneName)
            postPhoneEvent(connectedPhone)
            packetBuffer = ByteArray(23)
        }
    }

    @Synchronized
    private fun postPhoneEvent(phone: ConnectedPhone) {
        phoneEvents.postValue(phone)
    }

    /**
     * The adapter is constructed with this view model as its listener, so its updates arrive here
     * and are re-posted to phoneUpdates.
     */
    override fun onData(data: ConnectedPhone) {
        phoneUpdates.postValue(data)
    }

    /**
     * Requires both a queue and a live connection; otherwise only packetErrorEvents fires. The
     * delete retries up to twice via connectRetries, which resets to 0 after a clean response.
     */
    fun disconnectPhone(connectedPhone: ConnectedPhone) {
        if (device != null && store.isProductConnected(product)) {
            if (commandState.value != null) {
                if (commandState.value == 1) commandState.postValue(0)
            } else commandState.postValue(0)
            BleIoQueueFactory.enqueueDeleteKey(
                product,
                device,
                object : BleCallbacks.PacketCallback {
                    override fun onResponse(
                        char: BluetoothGattCharacteristic?,
                        packet: BlePacket
                    ) {
                        if (!packet.isError && !packet.isTimeout) {
                            connectRetries = 0
                            phoneManager!!.connectedPhones!!.remove(connectedPhone)
                            // Deleting the slot this product itself uses, from the settings flow,
                            // also drops the product from the local database and closes the BLE
                            // link. Any other slot only reports an other-device event.
                            if (product.slotNumber == connectedPhone.slot && isFromSettings) {
                                PairedProductDao(ApplicationController.getContext()).removeProduct(
                                    product.hostAddress
                                )
                                store.disconnect(device)
                                currentDeviceEvents.postValue(connectedPhone)
                            } else {
                                otherDeviceEvents.postValue(connectedPhone)
                            }
                        } else {
                            packetErrorEvents.postValue(true)
                        }
                        commandState.postValue(1)
                    }

                    override fun onFailed() {
                        if (connectRetries <= 1) {
                            connectRetries++
                            disconnectPhone(connectedPhone)
                        } else {
                            deleteErrorEvents.postValue(true)
                            commandState.postValue(1)
                        }
                    }
                },
                connectedPhone.slot, !isFromSettings, product.slotNumber, product.keyCode
            )
        } else {
            packetErrorEvents.postValue(true)
        }
    }

    /**
     * Sends nothing over BLE. It stores a "TRUE" preference that makes checkDeviceStatus skip this
     * entry next time. A name equal to deviceName counts as the current phone and also marks the
     * product deleted in the cloud source.
     */
    fun selectPhone(connectedPhone: ConnectedPhone) {
        val liveData: MutableLiveData<ConnectedPhone>
        if (connectedPhone.name == deviceName) {
            DbPreferenceStore.putString(
                ApplicationController.getContext(), "CURRENT_DEVICE_" + product.hostAddress, "TRUE"
            )
            phoneManager!!.connectedPhones!!.remove(connectedPhone)
            PairedProductCloudSource(ApplicationController.getContext()).markDeleted(product.hostAddress.toString())
            liveData = currentDeviceEvents
        } else {
            DbPreferenceStore.putString(
                ApplicationController.getContext(), "OTHER_DEVICE_" + product.hostAddress, "TRUE"
            )
            phoneManager!!.connectedPhones!!.remove(connectedPhone)
            liveData = otherDeviceEvents
        }
        liveData.postValue(connectedPhone)
    }

    /**
     * Reads the slot-occupancy response and calls writeSlot for every index whose flag is true,
     * passing mStub through. The response must hold at least 5 bytes. onFailed posts commandState
     * 1 even when it retries.
     */
    @Synchronized
    fun readSlots(mStub: Boolean) {
        if (phoneEvents == null) phoneEvents = MutableLiveData()

        if (commandState.value != null) {
            if (commandState.value == 1) commandState.postValue(0)
        } else commandState.postValue(0)
        if (device != null) BleIoQueueFactory.enqueueKeyCountRead(product, device, object : BleCallbacks.PacketCallback {
            override fun onFailed() {
                if (readRetries <= 1) {
                    readRetries++
                    readSlots(mStub)
                } else {
                    writeFailedEvents.postValue(true)
                }
                commandState.postValue(1)
            }

            override fun onResponse(char: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.isError) {
                    val data = packet.data!!
                    // Bytes 4 and 3 are passed in that order, and each index of the resulting
                    // array is used directly as a slot number.
                    val flags = ByteUtils.toBoolArray(data[4], data[3])
                    processSlotFlags(flags)
                    for (i in flags.indices) {
                        if (flags[i]) writeSlot(i, mStub)
                    }
                }
                commandState.postValue(1)
            }
        }, product.slotNumber, product.keyCode, mStub)
        else commandState.postValue(1)
    }

    /**
     * Builds the adapter with this view model as its DataListener and gives it phoneList as the
     * adapter's connectedPhones list.
     */
    fun initPhoneManager() {
        phoneManager = ConnectedPhonesAdapter(
            ApplicationController.getContext(),
            product,
            this,
            isFromSettings
        )
        phoneManager!!.connectedPhones = phoneList
    }
}
