/*
 * Backs a preset volume picker whose labels are a number followed by the R.string.l text, listed
 * from maxValue down to 1. maxValue stays 140 unless the feature lists this device's UI type. In
 * that case it is 140 for the "Overhead" and "Hand Shower" outlets and 250 for any other stored
 * outlet, including the "UNKNOWN" default. Construction builds the labels first, because
 * selectLabel and updatePercent depend on them and on maxValue. It then restores the label saved
 * under "PRESET_VOLUME_VALUE", or 40 when none is saved, into seekPosition and percent.
 * finishIfEnabled posts done only while enabled is true.
 */
package app.viewmodel2

import android.annotation.SuppressLint
import android.view.View
import android.widget.SeekBar
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import app.model3.OutletTile
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class PresetVolumeViewModel(presetModel: OutletTile, product: ValveDevice) : ViewModel() {

    val maxLevel = ObservableField<Int>()
    val done = MutableLiveData<Boolean>()
    val percent = MutableLiveData<Int>(0)
    val seekPosition = MutableLiveData<Int>(0)
    val enabled = ObservableBoolean(true)

    var labels: ArrayList<String>? = null
        private set

    private val product: ValveDevice = product
    private val minValue = 1
    private var maxValue = 140

    init {
        maxLevel.set(100)
        buildLabels()
        var selectedLabel = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_VOLUME_VALUE", ""
        )
        if (selectedLabel.length == 0) {
            selectedLabel = "40 " + ApplicationController.getContext()?.getString(R.string.l)
        }
        selectLabel(selectedLabel)
        updatePercent(selectedLabel)
    }

    // Labels run from the highest value down to the lowest one.
    private fun buildLabels(): ArrayList<String> {
        labels = ArrayList()
        if (product.feature!!.getUiTypeCodes().contains(product.typeValue!!.uiTypeId)) {
            maxValue =
                if (DbPreferenceStore.getString(
                        ApplicationController.getContext(),
                        "MODE_NG_SELECTED_OUTLET", "UNKNOWN"
                    ) != "Overhead" &&
                    DbPreferenceStore.getString(
                        ApplicationController.getContext(),
                        "MODE_NG_SELECTED_OUTLET", "UNKNOWN"
                    ) != "Hand Shower"
                ) 250 else 140
        }

        // With maxValue 250 this gives 250 labels, so index 0 holds 250 and index 249 holds 1.
        for (index in maxValue downTo minValue) {
            labels!!.add(index.toString() + " " + ApplicationController.getContext()
                ?.getString(R.string.l))
        }
        return labels!!
    }


    /**
     * Leaves seekPosition unchanged when no label matches, for example a saved 200 after maxValue
     * came out as 140.
     */
    private fun selectLabel(label: String) {
        for (index in 0 until labels!!.size) {
            if (labels!![index] == label) {
                seekPosition.value = index
                break
            }
        }
    }



    // Maps the given seek bar position onto its label when the bar is touched.
    @SuppressLint("ClickableViewAccessibility")
    fun bindSeekBar(seekBar: SeekBar, chosenValue: Int, canUpdate: Boolean) {
        // chosenValue is captured when the listener is set, so every touch selects the same label
        // until bindSeekBar is called again; returning false lets the seek bar still handle the
        // touch itself.
        seekBar.setOnTouchListener(View.OnTouchListener { v, me ->
            val calculation = chosenValue * maxValue
            // With chosenValue 40 and maxValue 250 this gives 40 * 250 / 100 = 100. A result of 0 is raised to 1,
            // the lowest label.
            var index = Math.abs(calculation / 100)
            if (index == 0) {
                index = 1
            }
            selectLabel(index.toString() + " " + ApplicationController.getContext()?.getString(R.string.l))
            false
        })
    }

    fun finishIfEnabled() {
        if (enabled.get()) {
            done.value = true
        }
    }

    fun updatePercent(label: String) {
        // Example: "40" plus the unit with maxValue 140 gives 4000 / 140 = 28.57, truncated to 28;
        // a label whose remainder is not a whole number throws from toInt.
        val numericPart = label.replace(ApplicationController.getContext()?.getString(R.string.l)!!, "").trim { it <= ' ' }
        val percentage = (numericPart.toInt().toFloat() * 100 / maxValue)
        percent.value = percentage.toInt()
    }
}
