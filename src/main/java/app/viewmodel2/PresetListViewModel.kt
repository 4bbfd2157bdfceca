package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.callbacks.RefreshListener
import app.model3.OutletSettingRow

class PresetListViewModel : ViewModel() {
    /**
     * Must be assigned before selectPreset, which forwards its current value, which must be set.
     */
    lateinit var presets: ObservableField<OutletSettingRow>
    private lateinit var presetRepository: RefreshListener
    fun selectPreset() {
        presetRepository.onRefresh(presets.get()!!)
    }


}
