/*
 * Exposes a Boolean LiveData that triggerEvent sets to true for observers.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EventViewModel : ViewModel() {
    val event = MutableLiveData<Boolean>()

    fun triggerEvent() {
        event.value = true
    }
}
