/*
 * Tracks whether a volume or a duration preset is chosen. When created with isCreate true, the
 * stored "PRESET_SELECTED" value is mapped to selectedMode 1 for volume, 2 for duration, and 0 for
 * any other value. The select methods branch on whether a preset is already stored: if one is,
 * they post presetSelected only when switching to the other mode; if none is, they set
 * selectedFlag and the mode and post to volumeSelected. emitModeChange reports the mode only after
 * such a first-time selection has set selectedFlag. Nothing here writes the preference.
 */
package app.viewmodel2

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import com.dordalor.miraapp.utils.ApplicationController

class PresetDurationVolumeViewModel(isCreate: Boolean) : ViewModel() {

    companion object {

        /**
         * These strings serve both as the stored preference values compared in init and as the
         * values posted to the LiveData fields.
         */
        private const val VOLUME_SELECTED = "VOLUME_SELECTED"

        private const val DURATION_SELECTED = "DURATION_SELECTED"

    }

    @JvmField
    val selectedFlag: ObservableBoolean

    val volumeSelected: MutableLiveData<String>

    val presetSelected: MutableLiveData<String>

    val modeEvent: MutableLiveData<String>

    val selectedMode: ObservableInt

    init {

        this.selectedFlag = ObservableBoolean(false)
        this.volumeSelected = MutableLiveData("")
        this.presetSelected = MutableLiveData("")
        this.modeEvent = MutableLiveData("")
        this.selectedMode = ObservableInt(0)


        if (isCreate) {

            val type = DbPreferenceStore.getString(
                ApplicationController.getAppContext(),
                "PRESET_SELECTED",
                ""
            )

            // When no preset is stored, selectedMode stays at its initial 0.
            if (!type.isEmpty()) {

                if (type.equals(VOLUME_SELECTED)) {
                    selectedMode.set(1)
                } else if (type.equals(DURATION_SELECTED)) {
                    selectedMode.set(2)

                } else {
                    selectedMode.set(0)
                }
            }


            selectedFlag.set(false)


        }
    }

    fun emitModeChange() {
        if (selectedFlag.get()) {
            // Any mode other than 1 reports duration, though selectedFlag is only set together
            // with mode 1 or 2.
            if (selectedMode.get() == 1) {
                modeEvent.value = VOLUME_SELECTED
            } else {
                modeEvent.value = DURATION_SELECTED
            }
        }
    }


    fun selectVolume() {
        if (!DbPreferenceStore.getString(
                ApplicationController.getAppContext(), "PRESET_SELECTED", ""
            ).isEmpty()
        ) {
            // Example: with a preset stored and mode 1, selectDuration posts DURATION_SELECTED,
            // while selectVolume posts nothing.
            if (selectedMode.get() != 1) {
                presetSelected.value = VOLUME_SELECTED
            }
        } else {
            selectedFlag.set(true)
            selectedMode.set(1)
            volumeSelected.value = VOLUME_SELECTED
        }
    }

    fun selectDuration() {
        if (!DbPreferenceStore.getString(
                ApplicationController.getAppContext(), "PRESET_SELECTED", ""
            ).isEmpty()
        ) {
            if (selectedMode.get() != 2) {
                presetSelected.value = DURATION_SELECTED
            }
        } else {
            selectedFlag.set(true)
            selectedMode.set(2)
            // Duration selection also posts through volumeSelected, with DURATION_SELECTED as the
            // value.
            volumeSelected.value = DURATION_SELECTED
        }
    }


}
