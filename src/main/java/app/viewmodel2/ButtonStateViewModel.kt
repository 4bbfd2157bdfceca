/*
 * Keeps three private Boolean flags starting false; only markDone changes one, setting doneFlag to
 * true.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ButtonStateViewModel : ViewModel() {
    private val firstFlag = MutableLiveData<Boolean>(false)
    private val secondFlag = MutableLiveData<Boolean>(false)
    private val doneFlag = MutableLiveData<Boolean>(false)

    fun markDone() {
        doneFlag.value = true
    }
}
