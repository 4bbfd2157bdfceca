/*
 * Exposes eventFlag, which fire sets to true; it starts with no value.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TriggerViewModel : ViewModel() {
    val eventFlag = MutableLiveData<Boolean>()

    fun fire() {
        eventFlag.value = true
    }
}
