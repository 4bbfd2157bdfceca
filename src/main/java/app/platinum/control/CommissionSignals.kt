/*
 * Keeps step and done integer LiveData, plus a private ready flag, in one companion object shared
 * by every instance.
 */
package app.platinum.control

import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment

class CommissionSignals : LoaderFragment() {

    companion object {
        val stepSignal = MutableLiveData<Int>()
        val doneSignal = MutableLiveData<Int>()

        private val readyFlag = MutableLiveData(false)
    }
}
