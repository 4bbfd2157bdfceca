/*
 * Holds two one-shot LiveData events, set to true by trigger and reset, plus plain view state:
 * stateFlag, isEnabled and isVisible, all starting false.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FlagViewModel : ViewModel() {
    val triggerEvent = MutableLiveData<Boolean>(false)
    val resetEvent = MutableLiveData<Boolean>(false)

    val stateFlag = ObservableField<Boolean>(false)
    var isEnabled = false
    var isVisible = false

    fun trigger() {
        triggerEvent.value = true
    }

    fun reset() {
        resetEvent.value = true
    }
}
