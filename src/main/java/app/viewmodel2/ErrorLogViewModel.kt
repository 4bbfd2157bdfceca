/*
 * Loads a valve device's error log over BLE into entries sorted by counter timestamp, or, in
 * demonstration mode, from one stored setting. The constructor picks the path. The live path posts
 * twenty delayed reads, one per log slot, and each callback parses a CounterPacket, filters it and
 * merges it through appendError. attemptState and emptyFlag report progress to observers,
 * updatedFlag signals each merge, and showRecords hands the list to the adapter.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.ErrorHistoryAdapter
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.ble.gcs.GcsCommands
import app.errors.CounterPacket
import app.errors.ErrorCatalog
import app.model3.WorkLogEntry
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import app.time.TimeFormatter
import com.dordalor.miraapp.utils.ApplicationController
import app.ble.BleCallbacks
import app.ble.BlePacket
import uk.co.mirashowers.R

class ErrorLogViewModel(private val product: ValveDevice) : ViewModel() {
    val emptyFlag = ObservableField<Boolean>(false)
    private val loadingFlag = ObservableField<Boolean>(false)
    val updatedFlag = MutableLiveData<Boolean>()
    val attemptState = MutableLiveData<Int>()
    private var attempt = 0
    val records = ArrayList<WorkLogEntry>()
    val exporter = ErrorHistoryAdapter()
    private var ioQueue: BleIoQueue? = null

    init {
        loadingFlag.set(true)
        ioQueue = BleIOManager.getInstance(ApplicationController.appContext)!!.getQueue(product.hostAddress)
        // Only the exact string "TRUE" selects sample data; any other value takes the live BLE
        // path.
        if (OutletCommands.getDemonstrationMode() == "TRUE") loadSampleLogs()
        else {
            emptyFlag.set(false)
            scheduleRetries()
        }
    }

    private fun loadSampleLogs() {
        val recordResponse = OutletCommands.getDevice().findSetting(product.hostAddress, "0", "136")
        val bytes = ByteUtils.parseResponseBytes(recordResponse!!.response)
        val packet = CounterPacket(bytes)

        // The same packet is passed four times, but hasRecord drops repeats of its channel, so the
        // list ends with a single entry.
        for (i in 0..3) appendError(packet)
    }

    private fun scheduleRetries() {
        val expected = attemptState.value

        if (expected == null || expected == 1) {
            // Publishes 0 only while nothing is loaded and fewer than 20 attempts have run; at
            // construction attempt is 0, so the first call publishes 0 when attemptState is unset.
            if (records.size == 0 && attempt < 20) attemptState.value = 0
        }

        ioQueue = BleIOManager.getInstance(ApplicationController.appContext)!!.getQueue(product.hostAddress)

        // All 20 runnables share the same 1 s delay, so they run back to back on the main looper
        // in posting order, slots 0 through 19.
        for (i in 0 until 20) {
            if (ioQueue != null) {
                Handler(Looper.getMainLooper()).postDelayed({ retryAt(i) }, 1000)
            }
        }

        if (attempt == 19) {
            emptyFlag.set(records.size == 0)
            attemptState.value = 1
        }
    }

    private fun retryAt(index: Int) {
        attempt = index
        subscribe()
    }

    private fun subscribe() {
        // slot freezes the index this request was made for, because later retryAt calls overwrite
        // attempt; onRetry checks both.
        val slot = attempt
        GcsCommands.queueReadErrorLogEntry(product, attempt, ioQueue!!,
            object : BleCallbacks.PacketCallback {
                override fun onRetry() {
                    if (slot == 19) emptyFlag.set(records.size == 0)
                    if (attempt == 19) attemptState.postValue(1)
                }

                override fun onPacket(uuid: BluetoothGattCharacteristic?, p: BlePacket) {
                    if (!p.isError && !p.isTimeout) {
                        val packet = CounterPacket(p.data!!)

                        // Channels 253, 254 and 255 are skipped, as are packets with quality 1 or
                        // less; attemptState and emptyFlag are still updated.
                        if (packet.channel != 0b11111101 && packet.channel != 0b11111110 && packet.channel != 0b11111111) {
                            if (packet.quality > 1) appendError(packet)
                        }

                        attemptState.postValue(1)
                        emptyFlag.set(records.size == 0)
                    } else if (slot == 19) {
                        emptyFlag.set(records.size == 0)
                        attemptState.postValue(1)
                    }
                }
            })
    }

    private fun appendError(f: CounterPacket) {
        val base = ApplicationController.appContext!!.getString(R.string.error)
        // Joins the localized error prefix with the catalog detail and message looked up by the
        // packet's quality.
        val title = "$base " + ErrorCatalog.getDetail(f.quality) + " - " + ErrorCatalog.getMessage(f.quality)
        val index = f.channel
        val stamp = f.counterValue
        var time = TimeFormatter.formatDate(f.counterValue)

        // Records are keyed by channel, so a second packet for the same channel is dropped; the
        // list is still re-sorted and updatedFlag still posted.
        if (!hasRecord(index)) {
            records.add(WorkLogEntry(index, title, time, stamp))
            loadingFlag.set(false)
        }

        // Ascending by timestamp, e.g. stamps 500, 120, 300 end up as 120, 300, 500.
        records.sortWith { lhs: WorkLogEntry, rhs: WorkLogEntry -> compareByTime(lhs, rhs) }
        updatedFlag.postValue(true)
    }

    private fun hasRecord(recordIndex: Int): Boolean {
        var result = false
        // Scans the whole list; true when any entry carries this index.
        for (c in records) if (c.recordIndex == recordIndex) result = true
        return result
    }

    private fun compareByTime(lhs: WorkLogEntry, rhs: WorkLogEntry): Int {
        return lhs.timestamp.compareTo(rhs.timestamp)
    }

    fun showRecords() {
        loadingFlag.set(false)
        exporter.errorHistory = records
    }
}
