package app.viewmodel2

import androidx.databinding.k_2
import androidx.lifecycle.h0_2
import androidx.lifecycle.v_2

/**
 * Button events for a screen that may be opened from settings.
 */
class ButtonViewModel(fromSetting: String) : h0_2() {
    val continueEvent = v_2<Boolean>()
    val skipEvent = v_2<Boolean>()
    val fromSettingState = k_2<Boolean>()
    val buttonClicked = k_2(true)

    /** Signals consumers that the flow should continue. */
    fun fireContinue() { continueEvent.j(true) }

    /** Lets only the first click raise the skip event. */
    fun onButtonClick() {
        // buttonClicked starts true, so only the first click raises skipEvent until something sets
        // it true again.
        if (buttonClicked.g()!!) {
            buttonClicked.h(false)
            skipEvent.j(true)
        }
    }

    init {
        // Only the exact string "TRUE" sets fromSettingState to true; any other text, including
        // "FALSE", gives false.
        if ("TRUE" == fromSetting) fromSettingState.h(true)
        else fromSettingState.h(false)
        buttonClicked.h(true)
    }
}
