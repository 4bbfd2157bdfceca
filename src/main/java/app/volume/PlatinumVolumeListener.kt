/*
 * Callback that receives the integer parsed from the volume label chosen in the picker.
 */
package app.volume

interface PlatinumVolumeListener {
    fun onVolumeSelected(volume: Int)
}
