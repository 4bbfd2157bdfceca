/*
 * Holds the picker's selection state and turns option taps into events for the fragment. The init
 * block marks the option whose title equals the given value and records that a mode was already
 * set. Taps post an event only when they target the unselected option, and the fragment then
 * applies the switch and updates title and valueChanged.
 */
package app.platinum.preset

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class PlatinumPresetDurationVolumeViewModel(private var selectedValue: String?) :
    ViewModel() {

    val saveEvent = MutableLiveData<Boolean>()
    val totalWaterUsageModeEvent = MutableLiveData<Boolean>()
    val durationModeEvent = MutableLiveData<Boolean>()

    val totalWaterUsageSelected = ObservableField(false)
    val durationSelected = ObservableField(false)
    /**
     * Stays true unless the opening value names a mode; the fragment shows a confirm dialog only
     * while it is false.
     */
    val presetModeDefault = ObservableField(true)
    val valueChanged: ObservableField<Boolean> = ObservableField(false)

    /**
     * Empty until the user switches mode, even when a mode was preselected.
     */
    val title: ObservableField<String> = ObservableField<String>("")

    init {
        if(selectedValue == ApplicationController.instance?.getString(R.string.total_water_usage_or_time_title)){
            presetModeDefault.set(false)
            totalWaterUsageSelected.set(true)
        } else if(selectedValue == ApplicationController.instance?.getString(R.string.duration)){
            presetModeDefault.set(false)
            durationSelected.set(true)
        }
    }
    fun triggerSaveEvent() {
        saveEvent.value = true
    }

    fun updateTotalWaterUsageModeEvent() {
        // Posts true only when this option is not yet selected; a tap on the selected one posts
        // false, which the fragment ignores.
        totalWaterUsageModeEvent.value = totalWaterUsageSelected.get() == false
    }

    fun updateDurationModeEvent() {
        // Same rule as above for the duration option.
        durationModeEvent.value = durationSelected.get() == false
    }

    // The names the layout's binding reads for these members.
    val actionEnabled: ObservableField<Boolean> get() = valueChanged
    val primarySelected: ObservableField<Boolean> get() = durationSelected
    val secondarySelected: ObservableField<Boolean> get() = totalWaterUsageSelected
    fun onActionClicked() = triggerSaveEvent()
    fun onPrimaryClicked() = updateDurationModeEvent()
    fun onSecondaryClicked() = updateTotalWaterUsageModeEvent()
}
