package app.platinum.preset

/**
 * Receives the preset mode title (duration or total water usage) chosen on the mode picker.
 */
interface PlatinumVolumeDurationValueListener {
    fun onValueSelected(value: String?)
}
