/*
 * Turns a result string into resultFlag and exposes four flags that the screen raises for a tip, a
 * warning, an error or a success. Each raise method sets its flag to true, and nothing here clears
 * them.
 */
package app.viewmodel2

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ResultViewModel(result: String) : ViewModel() {


    val showTip: MutableLiveData<Boolean> = MutableLiveData(false)

    val showWarning: MutableLiveData<Boolean> = MutableLiveData(false)

    val showError: MutableLiveData<Boolean> = MutableLiveData(false)

    val showSuccess: MutableLiveData<Boolean> = MutableLiveData(false)

    val resultFlag: ObservableBoolean = ObservableBoolean(true)


    init {

        // The match is exact and case-sensitive, so any string other than "TRUE" gives false.
        if (result.equals("TRUE")) {
            resultFlag.set(true)
        } else {
            resultFlag.set(false)
        }

    }


    fun raiseError() {
        showError.value = true
    }

    fun raiseTip() {
        showTip.value = true
    }

    fun raiseWarning() {
        showWarning.value = true
    }

    fun raiseSuccess() {
        showSuccess.value = true
    }

}
