/*
 * Tracks whether one outlet belongs to a preset saved as a number string under "PRESET_OUTLET".
 * Outlet index 0 adds 4, index 1 adds 8 and index 2 adds 16. The saved value decides
 * presetSelected at construction; when nothing is saved, the outlet's own default is used.
 * togglePreset flips the selection and recomputes the sum from the saved value. It then sets the
 * level and selection on the OutletItem and notifies the listener. It never writes the preference
 * itself.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import app.callbacks.NotifyListener
import app.model3.OutletItem
import com.dordalor.miraapp.utils.ApplicationController

class PresetOutletViewModel(private val presetOutlet: OutletItem, private val itemClickListener: NotifyListener) : ViewModel() {
    private var presetLevel = 0

    val presetName = ObservableField<String>("")
    val presetSelected = ObservableField<Boolean>(false)

    init {
        presetName.set(presetOutlet.displayName())
        restorePresetSelected()
    }

    private fun restorePresetSelected() {
        val selected = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_OUTLET",
            ""
        )
        if (selected.isNotEmpty()) {
            // Each case is a sum of outlet bits. For example, "20" is 4+16, so outlets 0 and 2
            // become selected while outlet 1 returns early and stays false. "28" selects all
            // three, and an unlisted value selects none.
            when (selected) {
                "4" ->  {
                    if (presetOutlet.outletIndex() != 0) return
                }

                "8" -> {
                    if (presetOutlet.outletIndex() != 1) return
                }

                "12" -> {
                    if (presetOutlet.outletIndex() != 0 && presetOutlet.outletIndex() != 1) return
                }

                "16" -> {
                    if (presetOutlet.outletIndex() != 2) return
                }

                "20" -> {
                    if (presetOutlet.outletIndex() != 0 && presetOutlet.outletIndex() != 2) return
                }

                "24" -> {
                    if (presetOutlet.outletIndex() != 1 && presetOutlet.outletIndex() != 2) return
                }

                "28" -> {}

                else -> return
            }
            presetSelected.set(true)
        } else {
            presetSelected.set(presetOutlet.isSelectedByDefault())
        }
    }

    private fun decreasePreset(index: Int): Int {
        val level = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_OUTLET",
            ""
        )
        if (level.isNotEmpty()) {
            // With nothing saved, presetLevel keeps its in-memory value, which starts at 0. With
            // "12" saved, deselecting index 1 gives 12−8=4.
            presetLevel = level.toInt()
        }
        when (index) {
            0 -> presetLevel -= 4
            1 -> presetLevel -= 8
            2 -> presetLevel -= 16
            else -> {}
        }
        return presetLevel
    }

    private fun increasePreset(index: Int): Int {
        val level = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_OUTLET",
            ""
        )
        if (level.isNotEmpty()) {
            presetLevel = level.toInt()
        }
        // Any other index returns the saved level unchanged. With "4" saved, selecting index 2
        // gives 4+16=20.
        when (index) {
            0 -> presetLevel += 4
            1 -> presetLevel += 8
            2 -> presetLevel += 16
            else -> {}
        }
        return presetLevel
    }

    fun togglePreset() {
        val level = if (presetSelected.get()!!) {
            presetSelected.set(false)
            decreasePreset(presetOutlet.outletIndex())
        } else {
            presetSelected.set(true)
            increasePreset(presetOutlet.outletIndex())
        }
        presetOutlet.setLevel(level)
        presetOutlet.setSelected(presetSelected.get()!!)
        itemClickListener.onNotify(presetOutlet)
    }
}
