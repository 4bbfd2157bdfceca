/*
 * Keeps cached outlet settings and, when a row asks for a refresh, copies the entries that match
 * the row's outlet index into it. Which fields apply depends on the product's family value. The
 * row is then posted to itemLiveData.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.PlaceholderAdapter
import app.callbacks.RefreshListener
import app.errors.ConfigPacket
import app.model3.OutletSettingRow
import app.config.OutletConfigSaturn
import app.product.ValveDevice

/**
 * Refills an OutletSettingRow with the cached settings for its outlet index and republishes it.
 */
class OutletSettingRowViewModel : ViewModel(), RefreshListener {

    /**
     * Declared nullable, but initialised here and never cleared. postValue lets onRefresh run on
     * any thread.
     */
    private var itemLiveData: MutableLiveData<OutletSettingRow>? = MutableLiveData()


    /**
     * Must be set, with familyInfo, before onRefresh runs, because both are dereferenced with !!.
     */
    private var product: ValveDevice? = null
    /**
     * Used only when the family value is 0x01: onSettings for outlet index 0, offSettings for
     * index 1.
     */
    private var onSettings: OutletConfigSaturn? = null
    private var offSettings: OutletConfigSaturn? = null
    /**
     * Used for the other families: idle for index 0, active for 1, warning for 2 and alert for 5.
     */
    private var idleSetting: ConfigPacket? = null
    private var activeSetting: ConfigPacket? = null
    private var warningSetting: ConfigPacket? = null
    private var alertSetting: ConfigPacket? = null

    /**
     * Copied only into a row with outlet index 5, as its primary, secondary and tertiary counts.
     */
    private var intensity = 0
    private var duration = 0
    private var delay = 0

    /**
     * Always returns null.
     */
    val itemModel: PlaceholderAdapter?
        get() = null

    /**
     * For family 0x01, indices other than 0 and 1 are left unchanged. For the other families,
     * indices 3, 4 and any above 5 are left unchanged. Every row is still posted, changed or not.
     * For example, index 5 receives intensity, duration, delay and alertSetting.
     */
    override fun onRefresh(outletRow: OutletSettingRow) {
        if (outletRow != null) {
            if (product!!.familyInfo!!.familyValue == 0x01) {
                if (outletRow.outletIndex == 0) {
                    outletRow.outletConfigSaturnData = onSettings
                } else if (outletRow.outletIndex == 1) {
                    outletRow.outletConfigSaturnData = offSettings
                }
            } else {
                when (outletRow.outletIndex) {
                    0 -> outletRow.outletConfigGcsData = idleSetting
                    1 -> outletRow.outletConfigGcsData = activeSetting
                    2 -> outletRow.outletConfigGcsData = warningSetting
                    5 -> {
                        outletRow.primaryCount = intensity
                        outletRow.secondaryCount = duration
                        outletRow.tertiaryCount = delay
                        outletRow.outletConfigGcsData = alertSetting
                    }
                }
            }
            itemLiveData!!.postValue(outletRow)
        }
    }
}
