/*
 * Fills an outlet row with one of four held config packets, chosen by its outlet index, and
 * republishes the row through LiveData for observers.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.PlaceholderAdapter
import app.callbacks.RefreshListener
import app.errors.ConfigPacket
import app.model3.OutletSettingRow

class DeviceStateViewModel : ViewModel(), RefreshListener {

    private lateinit var stateLiveData: MutableLiveData<OutletSettingRow>
    private lateinit var stateIdle: ConfigPacket
    private lateinit var stateConnecting: ConfigPacket
    private lateinit var stateConnected: ConfigPacket
    private lateinit var stateFailed: ConfigPacket
    private var pollIntervalMs = 0
    private var maxRetries = 0
    private var timeoutMs = 0

    val deviceInfo: PlaceholderAdapter?
        get() = null

    /**
     * Indices 0, 1 and 2 each get their own packet; index 5 also receives the three counts; any
     * other index, such as 3, is posted unchanged.
     */
    override fun onRefresh(outletRow: OutletSettingRow) {
        outletRow?.let {
            when (it.outletIndex) {
                0 -> it.outletConfigGcsData = stateIdle
                1 -> it.outletConfigGcsData = stateConnecting
                2 -> it.outletConfigGcsData = stateConnected
                5 -> {
                    it.primaryCount = pollIntervalMs
                    it.secondaryCount = maxRetries
                    it.tertiaryCount = timeoutMs
                    it.outletConfigGcsData = stateFailed
                }
            }
            // postValue hands the row to observers on the main thread, so onRefresh may be called
            // from another thread.
            stateLiveData.postValue(it)
        }
    }
}
