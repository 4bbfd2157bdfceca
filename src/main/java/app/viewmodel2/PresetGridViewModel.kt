package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.PresetGridAdapter
import app.analytics2.DbPreferenceStore
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.BleIoQueueFactory
import app.ble.gcs.ByteUtils
import app.ble.gcs.GcsCommands
import app.callbacks.LifecycleListener
import app.errors.DeviceInfo
import app.errors.SensorPacket
import app.model3.OutletTile
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import kotlin.math.roundToInt

/**
 * The preset list of a Bluetooth product. Presets sit in slots 1 to [PRESET_SLOTS]: GCS products
 * keep them as GCS presets, family 1 products as preset memories. The list is read one slot at a
 * time (from the demo settings in demonstration mode); a tile with no duration and no volume at
 * the end of the grid stands for "add a preset" while a slot is free.
 */
class PresetGridViewModel(private val product: ValveDevice, private var uiPort: Int) : ViewModel(), LifecycleListener {

    /** The presets read, by slot, then the "add" tile when a slot is free. */
    val presetList = ArrayList<OutletTile>()
    val presetAdapter = PresetGridAdapter(this)
    /** True while the product holds no preset. */
    val emptyState = ObservableBoolean(false)

    /** 0 while the product is asked, 1 when it has answered. */
    val busyIndicator = MutableLiveData<Int>()
    val listChanged = MutableLiveData(false)
    val presetLoaded = MutableLiveData(false)
    /** The preset to open: a stored one, or a new one whose slot is in PRESET_INDEX. */
    val presetUpdates = MutableLiveData<OutletTile?>()
    /** The preset the user asked to delete. */
    val deletedPresets = MutableLiveData<OutletTile?>()
    val writeSuccess = MutableLiveData(false)
    val writeFailure = MutableLiveData(false)
    val presetSaved = MutableLiveData(false)
    val connectedSignal = MutableLiveData(false)
    /** Family 1: the free preset memory the next preset is learnt into. */
    val presetIndex = MutableLiveData(0)
    val listFull = MutableLiveData(false)

    private val demo get() = OutletCommands.getDemonstrationMode() != "FALSE"
    private val familyOne get() = product.familyInfo?.familyValue == 1
    private val readPresets = ArrayList<OutletTile>()
    private var defaultPresetId = -1

    init {
        if (demo) {
            if (familyOne) loadLocalPresetList() else loadAllPresetsLocal()
        } else {
            readFromProduct()
        }
    }

    /** A GCS product whose UI keeps the presets reads its UI configuration first; the others read the presets from slot 1. */
    private fun readFromProduct() {
        if (!familyOne && product.feature!!.getUiTypeCodes().contains(product.typeValue!!.uiTypeId)) readPresetFromDevice(product)
        else readPresetAt(1)
    }

    private fun queue(): BleIoQueue? =
        BleIOManager.getInstance(ApplicationController.context)?.getQueue(product.hostAddress)

    /** Reads the UI configuration (its default preset is marked), then the presets from slot 1. */
    fun readPresetFromDevice(product: ValveDevice) {
        val queue = queue() ?: return
        busyIndicator.value = 0
        GcsCommands.queueReadGcsUiConfigIndexed(product, queue, object : BleCallbacks.PacketCallback {
            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.isError && !packet.isPartial) defaultPresetId = SensorPacket(packet.data!!).fanSpeed
                readPresetAt(1)
            }

            override fun onTimeout() = readPresetAt(1)
        }, uiPort)
    }

    /** Family 1: reads the preset memories again from the first. */
    fun resumeReadFromStart() = readPresetAt(1)

    /** Reads the presets from [slot] to the last slot, then shows them. */
    fun readPresetAt(slot: Int) {
        if (slot == 1) readPresets.clear()
        if (slot > PRESET_SLOTS) {
            publish(readPresets)
            return
        }
        val queue = queue()
        if (queue == null) {
            publish(readPresets)
            return
        }
        if (busyIndicator.value != 0) busyIndicator.postValue(0)
        if (familyOne) readMemory(queue, slot) else readGcsPreset(queue, slot)
    }

    private fun readGcsPreset(queue: BleIoQueue, slot: Int) {
        GcsCommands.queueReadGcsPreset(product, queue, slot, object : BleCallbacks.PacketCallback {
            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.isError && !packet.isPartial) gcsTile(packet.data!!)?.let { readPresets.add(it) }
                readPresetAt(slot + 1)
            }

            override fun onTimeout() = readPresetAt(slot + 1)
        })
    }

    private fun readMemory(queue: BleIoQueue, slot: Int) {
        // The 27-byte record comes as 20 bytes, then 7.
        val record = ByteArray(27)
        BleIoQueueFactory.enqueuePresetMemoryRead(product, queue.gatt, queue, object : BleCallbacks.PacketCallback {
            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                val chunk = packet.data
                if (packet.isError || chunk == null) {
                    readPresetAt(slot + 1)
                } else if (chunk.size == 20) {
                    chunk.copyInto(record, 0, 0, 20)
                } else {
                    chunk.copyInto(record, 20, 0, minOf(7, chunk.size))
                    memoryTile(record)?.let { readPresets.add(it) }
                    readPresetAt(slot + 1)
                }
            }

            override fun onTimeout() = readPresetAt(slot + 1)
        }, slot, product.slotNumber, product.keyCode)
    }

    /** A GCS preset record; null for an empty slot (no duration and no volume). */
    private fun gcsTile(bytes: ByteArray): OutletTile? {
        val record = DeviceInfo(bytes)
        if (record.firmwareVersion == 0 && record.serialNumber == 0) return null
        return OutletTile().apply {
            id = record.classCode
            title = record.deviceName
            subtitle = ""
            width = record.powerLevel
            height = record.firmwareVersion
            offsetY = record.serialNumber
            offsetX = record.capacity
            isVisible = record.running
            isExpanded = record.locked
            isLocked = record.charging
            variant = this@PresetGridViewModel.product.outletIndex
            isChecked = record.classCode == defaultPresetId
            product = this@PresetGridViewModel.product
        }
    }

    /** A family 1 preset memory record; null when the memory holds nothing. */
    private fun memoryTile(bytes: ByteArray): OutletTile? {
        if (bytes.copyOfRange(4, bytes.size).all { it.toInt() == 0 }) return null
        return OutletTile().apply {
            id = bytes[3].toInt()
            offsetX = (ByteUtils.combineWord(bytes[4], bytes[5]) / 10f).roundToInt()
            width = bytes[6].toInt()
            height = bytes[7].toInt() * 10
            variant = bytes[8].toInt()
            title = ByteUtils.bytesToString(bytes.copyOfRange(11, bytes.size)).trim { it <= ' ' }
            subtitle = ""
            product = this@PresetGridViewModel.product
        }
    }

    /** Shows [presets] (from any thread), with the "add" tile while a slot is free. */
    private fun publish(presets: List<OutletTile>) {
        val sorted = presets.sortedBy { it.id }
        onMain {
            presetList.clear()
            presetList.addAll(sorted)
            if (sorted.size < PRESET_SLOTS) presetList.add(OutletTile().apply { product = this@PresetGridViewModel.product })
            emptyState.set(sorted.isEmpty())
            presetAdapter.setItems(presetList)
            busyIndicator.value = 1
            presetLoaded.value = true
        }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    /** Reads the presets again, as they were read first (after a delete; the demo loaders read the demo settings again). */
    fun refreshPresetAdapter() {
        if (demo) {
            if (familyOne) loadLocalPresetList() else loadAllPresetsLocal()
        } else {
            readFromProduct()
        }
    }

    /** Demonstration mode, GCS: the presets stored in the demo settings. */
    fun loadAllPresetsLocal() {
        publish(demoRecords().mapNotNull { gcsTile(it) })
    }

    /** Demonstration mode, family 1: the preset memories stored in the demo settings. */
    fun loadLocalPresetList() {
        publish(demoRecords().filter { it.size >= 27 }.mapNotNull { memoryTile(it) })
    }

    private fun demoRecords(): List<ByteArray> {
        val dao = OutletCommands.getDevice()
        return (1..PRESET_SLOTS).mapNotNull { slot ->
            dao.findSetting(product.hostAddress, slot.toString(), DEMO_PRESET_FEATURE)?.response
                ?.takeIf { it.isNotEmpty() }?.let { ByteUtils.parseResponseBytes(it) }
        }
    }

    private fun storedPresets() = presetList.filter { it.height != 0 || it.offsetY != 0 }

    private fun freeSlot(): Int? {
        val used = storedPresets().map { it.id }
        return (1..PRESET_SLOTS).firstOrNull { it !in used }
    }

    /** The "add" button: a full list says so, else a new preset is opened (family 1: its memory is chosen). */
    fun updateListFullState() {
        val slot = freeSlot()
        if (slot == null) {
            listFull.value = true
        } else if (familyOne) {
            activatePreset()
        } else {
            DbPreferenceStore.putInt(ApplicationController.context, "PRESET_INDEX", slot)
            presetUpdates.value = OutletTile().apply {
                id = slot
                isPinned = true
                product = this@PresetGridViewModel.product
            }
        }
    }

    /** Family 1: picks the free memory the next preset is learnt into. */
    fun activatePreset() {
        val slot = freeSlot()
        if (slot == null) {
            listFull.value = true
        } else {
            DbPreferenceStore.putInt(ApplicationController.context, "PRESET_INDEX", slot)
            presetIndex.value = slot
        }
    }

    /** The outlet port the list is read for changed. */
    fun requestPresetWrite(port: Int) {
        uiPort = port
        if (!demo && !familyOne) readPresetFromDevice(product)
    }

    /** GCS: deletes [tile] by writing an empty preset into its slot. */
    fun setActivePreset(tile: OutletTile) {
        val queue = queue() ?: return
        busyIndicator.value = 0
        BleCommands.writePreset(product, queue, writeCallback(), tile.id.toByte(), "", ByteArray(28), 61.toByte())
    }

    /** Family 1: deletes [tile] by writing an empty preset into its memory. */
    fun retryPresetWrite(tile: OutletTile) {
        val queue = queue() ?: return
        busyIndicator.value = 0
        queue.enqueue(
            BleIoQueueFactory.createWriteBathfillPreset(
                product, queue.gatt, writeCallback(), product.slotNumber, product.keyCode, tile.id, 0, 0, 0, 0, ""
            )
        )
    }

    /** Demonstration mode: deletes [tile] from the demo settings. */
    fun writePresetDefaults(tile: OutletTile) {
        OutletCommands.getDevice().updateResponse("", product.hostAddress.toString(), tile.id.toString(), DEMO_PRESET_FEATURE)
        writeSuccess.value = true
    }

    private fun writeCallback() = object : BleCallbacks.PacketCallback {
        override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
            busyIndicator.postValue(1)
            // GCS confirms with 1 at byte 5; family 1 refuses through the status bit.
            val done = !packet.isError && (familyOne || (packet.data?.getOrNull(5)?.toInt() == 1))
            if (done) writeSuccess.postValue(true) else writeFailure.postValue(true)
        }

        override fun onTimeout() {
            busyIndicator.postValue(1)
            writeFailure.postValue(true)
        }
    }

    /** A tile was tapped: the "add" tile opens a new preset, any other opens that preset. */
    override fun onOpen(outletTile: OutletTile) {
        if (outletTile.height == 0 && outletTile.offsetY == 0) updateListFullState() else presetUpdates.value = outletTile
    }

    /** Its apply button opens the preset. */
    override fun onClose(outletTile: OutletTile) {
        presetUpdates.value = outletTile
    }

    /** Its menu asks to delete the preset. */
    override fun onError(outletTile: OutletTile) {
        deletedPresets.value = outletTile
    }

    companion object {
        const val PRESET_SLOTS = 10
        /** The demo settings' feature id of a stored preset (as the GCS preset read). */
        const val DEMO_PRESET_FEATURE = "33"
    }
}
