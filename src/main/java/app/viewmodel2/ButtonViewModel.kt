package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Button events for a screen that may be opened from settings.
 */
class ButtonViewModel(fromSetting: String) : ViewModel() {
    val continueEvent = MutableLiveData<Boolean>()
    val skipEvent = MutableLiveData<Boolean>()
    val fromSettingState = ObservableField<Boolean>()
    val buttonClicked = ObservableField(true)

    /** Signals consumers that the flow should continue. */
    fun fireContinue() { continueEvent.value = true }

    /** Lets only the first click raise the skip event. */
    fun onButtonClick() {
        // buttonClicked starts true, so only the first click raises skipEvent until something sets
        // it true again.
        if (buttonClicked.get()!!) {
            buttonClicked.set(false)
            skipEvent.value = true
        }
    }

    init {
        // Only the exact string "TRUE" sets fromSettingState to true; any other text, including
        // "FALSE", gives false.
        if ("TRUE" == fromSetting) fromSettingState.set(true)
        else fromSettingState.set(false)
        buttonClicked.set(true)
    }
}
