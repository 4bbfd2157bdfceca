/*
 * Holds toolbar state for data binding: help and back visibility come from the constructor, with
 * help hidden and back shown by default and @JvmOverloads giving Java callers the shorter
 * overloads. Each click handler posts true to its own MutableLiveData through value, so it must
 * run on the main thread, and nothing here resets an event to false.
 */
package app.viewmodel2

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.weather.model.WeatherApiResponse

class ToolbarViewModel @JvmOverloads constructor(helpVisibility: Boolean = false, backVisibility: Boolean = true) : ViewModel() {

    val helpVisible = ObservableBoolean(false)
    var backVisible = ObservableBoolean(false)

    init {
        helpVisible.set(helpVisibility)
        backVisible.set(backVisibility)
    }

    val title = ObservableField<String>()
    val doneEvent = MutableLiveData<Boolean>()
    val helpEvent = MutableLiveData<Boolean>()
    val homeEvent = MutableLiveData(false)
    val backEvent = MutableLiveData(false)
    val iconList = ObservableField<WeatherApiResponse>()
    val subtitle = ObservableField<String>()
    val enabled = ObservableField(true)
    val badgeCount = ObservableField<Int>()
    /** The weather card was tapped. */
    val forecastTapEvent = MutableLiveData<Boolean>()

    /**
     * Because the value stays true, an observer that subscribes later still receives the last
     * true.
     */
    fun onDoneClick() {
        doneEvent.value = true

    }

    fun onHelpClick() {
        helpEvent.value = true
    }

    fun onBackClick() {
        backEvent.value = true
    }

    fun onContainerClick() {
        forecastTapEvent.value = true
    }

    fun onHomeClick() {
        homeEvent.value = true
    }

    fun setTitle(name: String) {
        title.set(name)
    }

    fun setEnabled(enable: Boolean) {
        enabled.set(enable)
    }

}
