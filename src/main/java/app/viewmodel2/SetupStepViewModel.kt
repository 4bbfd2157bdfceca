/*
 * Holds LiveData flags for a setup step: signalDone and requestStop each set their flag to true,
 * while stepState starts unset.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SetupStepViewModel : ViewModel() {

    val stopRequested = MutableLiveData<Boolean>(false)
    val stepState     = MutableLiveData<Int>()
    val doneFlag      = MutableLiveData<Boolean>(false)

    fun signalDone()   { doneFlag.value = true   }
    fun requestStop()  { stopRequested.value = true }
}
