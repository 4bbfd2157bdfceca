package app.platinum.control

import androidx.lifecycle.MutableLiveData

/**
 * Slider levels for the outlet control screen, shared with the screens that change them.
 */
object OutletLevelStore {
    val temperatureLevelLiveData = MutableLiveData<Int>()
    val flowLevelLiveData = MutableLiveData<Int>()
}
