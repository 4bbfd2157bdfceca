package app.viewmodel2

import androidx.databinding.k_2
import androidx.lifecycle.h0_2
import androidx.lifecycle.v_2

/**
 * Toggle state with three one-shot events.
 */
class ToggleViewModel : h0_2() {
    val toggleState = k_2(false)
    val toggled = v_2(false)
    val onEnabled = v_2(false)
    val onDisabled = v_2(false)

    /**
     * Each fire method passes true to its event; nothing here passes false back.
     */
    fun fireToggled() { toggled.j(true) }
    fun fireEnabled() { onEnabled.j(true) }
    fun fireDisabled() { onDisabled.j(true) }
}
