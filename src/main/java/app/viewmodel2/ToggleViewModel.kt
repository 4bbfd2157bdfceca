/*
 * Holds a toggle value and three LiveData events, each starting false; every fire method sets its
 * event to true, and nothing here sets it back to false.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Toggle state with three one-shot events.
 */
class ToggleViewModel : ViewModel() {
    val toggleState = ObservableField(false)
    val toggled = MutableLiveData(false)
    val onEnabled = MutableLiveData(false)
    val onDisabled = MutableLiveData(false)

    fun fireToggled() { toggled.value = true }
    fun fireEnabled() { onEnabled.value = true }
    fun fireDisabled() { onDisabled.value = true }
}
