/*
 * Drives a two-step preset-creation screen for a valve device, holding the step, its image and
 * text, and one-shot events for the view. In step 1, a status showing power on, fault or paused
 * moves to step 2. So does a successful preset-name write, which a record labelled LEARN starts.
 * In step 2, a record with a different index from the learned one starts a single preset memory
 * read, whose 27-byte reply becomes an OutletTile on presetEvent. Any status starts a 30 s
 * timeout, and scheduleStepChange offers a timed path that ends in a fixed default tile.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.gcs.BleIoQueue
import app.ble.gcs.BleIoQueueFactory
import app.ble.gcs.ByteUtils
import app.errors.StatusPacket
import app.logging.AppLogger
import app.model3.OutletTile
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.record.BleRecord
import uk.co.mirashowers.R
import kotlin.math.roundToInt

class PresetCreateViewModel(private val product: ValveDevice, private val memoryIndex: Int) : ViewModel() {
    /**
     * Shared by every createPreset call and never reset, so the retry budget covers the whole life
     * of the view model.
     */
    private var stepIndex = 0
    val imageRes = ObservableField<Int>()
    /**
     * Starts at 1 and is only ever set to 2; updateImage and updateDescription read it to choose
     * step-one or step-two assets.
     */
    val stepState = ObservableField<Int>(1)
    val descText = ObservableField<String>("")

    private val modeText = ObservableField<String>("-")
    val successEvent = MutableLiveData<Boolean>(false)
    val failureEvent = MutableLiveData<Boolean>(false)
    val pendingEvent = MutableLiveData<Boolean>(false)

    val presetEvent = MutableLiveData<OutletTile>()
    val confirmEvent = MutableLiveData<Boolean>(false)
    val timeoutEvent = MutableLiveData<Boolean>(false)

    /**
     * Captured when a LEARN label arrives in step 1; step 2 compares later records' recordIndex
     * against it.
     */
    private var selectedRecord: BleRecord? = null
    /**
     * Used for both waits on the scheduleStepChange path, so the default tile arrives about 6 s
     * after that call.
     */
    private val delayMs = 3000L

    /**
     * Assigned only when demonstration mode is "FALSE"; createPreset and requestPreset read it.
     */
    private lateinit var bleIOQueue: BleIoQueue
    /**
     * Keeps onRecord from starting createPreset more than once.
     */
    private var presetStarted = false
    /**
     * Keeps step 2 to a single preset memory read.
     */
    private var switchSent = false
    /**
     * Set by onTimeout; once true, step 2 never raises confirmEvent.
     */
    private var timeoutFired = false
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Mirrors whether timeoutRunnable is queued; cleared both when it runs and in onCleared.
     */
    private var timeoutPending = false
    private val timeoutRunnable = Runnable {
        timeoutPending = false
        onTimeout()
    }

    init {
        if (OutletCommands.getDemonstrationMode() == "FALSE") {
            bleIOQueue = BleIOManager.getInstance(ApplicationController.appContext)!!
                .getQueue(product.hostAddress)!!
        }

        updateImage(product.typeValue!!.uiTypeId)
    }

    private fun updateImage(uiTypeId: Int) {
        // Only UI types 43, 44, 75 and 76 get an image: 43 and 75 use the single-bath pictures, 44
        // and 76 the dual ones, and other types leave imageRes unchanged.
        if (uiTypeId.let { it == 43 || it == 44 || it == 75 || it == 76 }) {
            val stepOne = stepState.get() == 1
            val resId = if (uiTypeId == 43 || uiTypeId == 75) {
                if (stepOne) R.drawable.preset_legacy_single_bath_step_1 else R.drawable.preset_legacy_single_bath_step_2
            } else {
                if (stepOne) R.drawable.preset_legacy_dual_sb_step_1 else R.drawable.preset_legacy_dual_sb_step_2
            }
            imageRes.set(resId)
        }

        updateDescription(uiTypeId)
    }

    private fun updateDescription(uiTypeId: Int) {
        if (uiTypeId.let { it == 43 || it == 44 || it == 75 || it == 76 }) {
            val stepOne = stepState.get() == 1
            var res = ApplicationController.appContext
            // A null application context yields null text, which clears descText.
            val text = if (uiTypeId == 43 || uiTypeId == 75) res?.getString(if (stepOne) R.string.legacy_bath_step_1_desc else R.string.legacy_bath_step_2_desc)
            else res?.getString(if (stepOne) R.string.legacy_sb_step_1_desc else R.string.legacy_sb_step_2_desc)
            descText.set(text)
        }
    }

    private fun createPreset() {
        // For example, memoryIndex 3 writes the name "preset 3".
        val name = "preset $memoryIndex"
        BleIoQueueFactory.enqueueWriteBathfillName(
            product, bleIOQueue,
            object : BleCallbacks.PacketCallback {
                override fun onRetry() {
                    // Retry the write up to twice before reporting it as pending
                    if (stepIndex <= 1) {
                        stepIndex++
                        createPreset()
                    } else pendingEvent.postValue(true)
                }

                override fun onPacket(uuid: BluetoothGattCharacteristic?, packet: BlePacket) {
                    // On the LEARN path, only a successful write advances to step 2; a failed one
                    // posts failureEvent and leaves the step at 1.
                    if (!packet.isError && !packet.isTimeout) {
                        AppLogger.warn("Success create preset")
                        successEvent.postValue(true)
                        stepState.set(2)
                        updateImage(product.typeValue!!.uiTypeId)
                        updateDescription(product.typeValue!!.uiTypeId)
                    } else {
                        AppLogger.warn("Failed create preset" + packet.data)
                        failureEvent.postValue(true)
                    }
                }
            },
            product.slotNumber,
            product.keyCode,
            memoryIndex,
            name
        )
    }

    private fun requestPreset() {
        val queue = bleIOQueue
        // Lives for one requestPreset call and is shared by both chunk callbacks, so the 20-byte
        // part must arrive before the final part for parsing to see a full record.
        val response = ByteArray(27)

        BleIoQueueFactory.enqueuePresetMemoryRead(
            product,
            queue.gatt,
            queue,
            object : BleCallbacks.PacketCallback {
                override fun onRetry() {}

                override fun onPacket(uuid: BluetoothGattCharacteristic?, p: BlePacket) {
                    // Error replies are dropped without any event, and a chunk of any size other
                    // than 20 is treated as the final 7-byte part.
                    if (!p.isError) {
                        // The 27-byte record arrives as a 20-byte chunk followed by a 7-byte chunk
                        val chunk = p.data!!
                        val segment = chunk.size == 20
                        val exit: Boolean

                        if (segment) {
                            chunk.copyInto(response, 0, 0, 20)
                            exit = false
                        } else {
                            chunk.copyInto(response, 20, 0, 7)
                            exit = true
                        }

                        if (exit) parsePresetPacket(response)
                    }
                }
            }, memoryIndex, product.slotNumber, product.keyCode
        )
    }

    private fun parsePresetPacket(bytes: ByteArray) {
        val index = bytes[3]
        // Bytes 4 and 5 are combined into a word, divided by ten and rounded, e.g. 1234 gives
        // 123.4 and then 123.
        val offsetX = (ByteUtils.combineWord(bytes[4], bytes[5]) / 10f).roundToInt()
        val width = bytes[6]
        // Height is stored in tens: a byte of 5 gives 50.
        val height = bytes[7].toInt() * 10
        val variant = bytes[8]

        // Takes bytes 11 to 26, sixteen bytes for the 27-byte buffer.
        val labelBytes = bytes.copyOfRange(11, bytes.size)
        val label = ByteUtils.bytesToString(labelBytes)

        val tile = OutletTile().apply {
            id = index.toInt()
            title = label
            this.width = width.toInt()
            this.height = height
            this.offsetX = offsetX
            this.variant = variant.toInt()
            this.product = this@PresetCreateViewModel.product
            this.isPinned = true
        }

        presetEvent.postValue(tile)
    }

    private fun scheduleTimeout() {
        // A non-null status schedules a 30 s timeout only when none is already pending, so onTimeout
        // can still run several times. Its own checks limit the effect.
        if (timeoutPending) return
        timeoutPending = true
        timeoutHandler.postDelayed(timeoutRunnable, 30000)
    }

    override fun onCleared() {
        // Drops a queued timeout so onTimeout cannot run after the view model is cleared.
        timeoutHandler.removeCallbacks(timeoutRunnable)
        timeoutPending = false
        super.onCleared()
    }

    private fun onTimeout() {
        // Fires only in step 1 and only once, since timeoutEvent then stays true; timeoutFired
        // later blocks confirmation in step 2.
        if (stepState.get() == 1 && timeoutEvent.value == false) {
            timeoutFired = true
            timeoutEvent.value = true
        }
    }

    fun onStatus(status: StatusPacket?) {
        if (status == null) return
        // Every non-null status, in either step, starts the timeout if none is queued.
        scheduleTimeout()

        when (stepState.get()) {
            1 -> {
                // Any one of power on, fault or paused counts as progress and advances to step 2.
                if (status.powerOn || status.fault || status.paused) {
                    successEvent.value = true
                    stepState.set(2)
                    updateImage(product.typeValue!!.uiTypeId)
                    updateDescription(product.typeValue!!.uiTypeId)
                }
            }

            2 -> {
                // Confirmation needs all three flags clear and no timeout so far; confirmEvent is
                // raised only while false, so it fires once.
                if (status.powerOn || status.fault || status.paused || timeoutFired) return

                if (confirmEvent.value == false) confirmEvent.value = true
            }
        }
    }

    fun onRecord(record: BleRecord?) {
        if (record == null) return
        modeText.set(record.label)

        when (stepState.get()) {
            1 -> {
                // modeText was just set from record.label, so this tests the record's label.
                if (modeText.get() == "LEARN") {
                    selectedRecord = record
                    if (!presetStarted) {
                        createPreset()
                        presetStarted = true
                    }
                }
            }

            2 -> {
                // Step 2 needs selectedRecord from a LEARN record in step 1. If step 2 is reached
                // through onStatus or scheduleStepChange without one, it is null and the record is ignored.
                val selected = selectedRecord ?: return
                // The first record whose recordIndex differs from the learned one starts the read;
                // switchSent ignores any later ones.
                if (selected.recordIndex != record.recordIndex && !switchSent) {
                    requestPreset()
                    switchSent = true
                }
            }
        }
    }

    fun scheduleStepChange() {
        // After delayMs, onPresetCreated advances to step 2 and then waits another delayMs before
        // emitting the default tile.
        Handler(Looper.getMainLooper()).postDelayed({ onPresetCreated() }, delayMs)
    }

    private fun onPresetCreated() {
        stepState.set(2)
        successEvent.value = true
        updateImage(product.typeValue!!.uiTypeId)
        updateDescription(product.typeValue!!.uiTypeId)
        scheduleDefaultPreset()
    }

    private fun scheduleDefaultPreset() {
        Handler(Looper.getMainLooper()).postDelayed({ emitDefaultPreset() }, delayMs)
    }

    private fun emitDefaultPreset() {
        val fallback = OutletTile().apply {
            // A fixed tile with id 5, variant 1, and zero size and offset.
            id = 0b101
            title = "Default preset"
            width = 0
            height = 0
            offsetX = 0
            variant = 0b1
            product = this@PresetCreateViewModel.product
            isPinned = true
        }

        // setValue is allowed here because the delayed runnable runs on the main looper.
        presetEvent.value = fallback
    }
}
