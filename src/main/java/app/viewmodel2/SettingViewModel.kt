/*
 * Holds state for a setting dialog: enabled is true only when the given string is exactly "TRUE".
 * The first click clears buttonClicked, so later clicks emit no resultEvent unless it is set true
 * again.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SettingViewModel(fromSetting: String) : ViewModel() {

    val closeEvent = MutableLiveData<Boolean>()
    val resultEvent = MutableLiveData<Boolean>()
    val buttonClicked = ObservableField(true)
    val enabled = ObservableField<Boolean>()



    init {
        if(fromSetting == "TRUE") enabled.set(true) else enabled.set(false)
        buttonClicked.set(true)
    }

    fun dismiss() {
        closeEvent.value = true
    }

    fun onButtonClick() {
        if (buttonClicked.get()!!) {
            buttonClicked.set(false)
            resultEvent.value = true
        }

    }


}
