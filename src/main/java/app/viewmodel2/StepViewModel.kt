/*
 * Acts as a RefreshListener that fills each refreshed OutletSettingRow from stored step data and
 * publishes it through stepLive. headerModel and bindingState always return null.
 */
package app.viewmodel2

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.PlaceholderAdapter
import app.callbacks.RefreshListener
import app.errors.ConfigPacket
import app.model3.OutletSettingRow

class StepViewModel : ViewModel(), RefreshListener {
    private val stepLive = MutableLiveData<OutletSettingRow>()
    private var stepOneView: ConfigPacket? = null
    private var stepTwoView: ConfigPacket? = null
    private var stepThreeView: ConfigPacket? = null
    private var stepFourView: ConfigPacket? = null
    private var stepIndex : Int = 0
    private var stepCount : Int = 0
    private var stepTotal : Int = 0
    val headerModel: PlaceholderAdapter?
        get() = null
    val bindingState: ObservableBoolean? = null
    /**
     * Chooses by outletIndex: 0, 1 and 2 get the first three stored packets, and 5 gets the fourth
     * packet plus the three counters. Any other index keeps its own data but is still posted.
     */
    override fun onRefresh(row: OutletSettingRow) {
        row?.let {
            when(it.outletIndex){
                0 -> {
                    it.outletConfigGcsData = stepOneView
                }
                1 -> {
                    it.outletConfigGcsData = stepTwoView
                }
                2 -> {
                    it.outletConfigGcsData = stepThreeView
                }
                5 ->{
                    it.primaryCount = stepIndex
                    it.secondaryCount = stepCount
                    it.tertiaryCount = stepTotal
                    it.outletConfigGcsData = stepFourView
                }
            }
            stepLive.value = it
        }
    }
}
