/*
 * Holds the picker's labels, from 140 down to 5, and two live values derived from them.
 * positionIndexLive is the label index that drives the wheel, and volumeIndexLive is the same
 * volume as a percentage of 140 for the seek bar. saveEnabledLive tells the fragment to save. init
 * builds the labels before selectLabel reads them.
 */
package app.volume

import android.annotation.SuppressLint
import android.widget.SeekBar
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordalor.miraapp.utils.ApplicationController
import app.logging.AppLogger
import uk.co.mirashowers.R

class VolumeViewModel(volume: Int? = null) : ViewModel() {
    /**
     * The lowest label value; labels still fall by 1, not by this amount.
     */
    private val stepSize = 5
    var volumeLabels: ArrayList<String>? = null
        private set
    private var maxVolume = 140
    val positionLive = ObservableField<Int>()
    val saveEnabledLive = MutableLiveData<Boolean>()
    val volumeIndexLive = MutableLiveData(0)
    val positionIndexLive = MutableLiveData(0)
    val touchState = ObservableBoolean(true)

    // Labels run from the maximum volume down to the step size, one per unit.
    private fun buildVolumeLabels(): ArrayList<String> {
        volumeLabels = arrayListOf()
        maxVolume = 140
        // Gives 136 labels, where the index of volume v is 140 - v; for example 40 is at index
        // 100.
        for (volume in maxVolume downTo stepSize) {
            volumeLabels!!.add(
                "" + volume + " " + ApplicationController.context?.getString(R.string.l)
            )
        }

        return volumeLabels!!
    }

    init {
        positionLive.set(100)
        buildVolumeLabels()
        // Without a volume the default label is 40, so positionIndexLive becomes 100 and
        // volumeIndexLive 28.
        val defaultLabel = if(volume == null) "40 ${ApplicationController.context?.getString(R.string.l)}" else "$volume ${ApplicationController.context?.getString(R.string.l)}"
        selectLabel(defaultLabel)
        updateVolume(defaultLabel)
    }

    private fun selectLabel(label: String) {
        // When no label matches, for example a volume of 200, positionIndexLive keeps its previous
        // value.
        for (index in 0 until volumeLabels!!.size) {
            if (volumeLabels!![index] == label) {
                positionIndexLive.value = index
                break
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindSeekBar(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // On each touch the label comes from the progress given to this call: progress 50 gives 50
        // * 140 / 100 = 70, which selects index 70. Returning false lets the SeekBar handle the
        // touch as well.
        seekBar.setOnTouchListener { view, event ->
            var valSet = Math.abs((progress *  this.maxVolume/100))
            // Values below stepSize have no label, so they map to the lowest label, stepSize.
            valSet = if (valSet < stepSize) stepSize else valSet
            val sliderPositionValue = "$valSet ${ApplicationController.context?.getString(R.string.l)}"
            selectLabel(sliderPositionValue)
            AppLogger.instance.verbose("Volume : onValueSeekBarChanged :$valSet")
            touchState.set(true)
            false
        }
    }

    fun requestSave(){
        // Triggers the fragment's save observer.
        saveEnabledLive.value = true
    }

    // Turns a volume label into the seek bar progress, as a percentage of the maximum volume.
    fun updateVolume(value: String){
        // Removes every copy of the R.string.l text and trims, leaving the number; a null context
        // leaves s null, and the !! below then throws.
        val s = ApplicationController.context?.getString(R.string.l)?.let { value.replace(it, "") }?.trim()
        // For "40" this gives 40 * 100 / 140 = 28.57, cut to 28. Text that is not an integer
        // throws NumberFormatException.
        val maxVol = s?.toInt()!!.toFloat() * 100 / this.maxVolume
        volumeIndexLive.value = maxVol.toInt()
    }
}
