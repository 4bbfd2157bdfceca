package app.viewmodel2

import androidx.databinding.l_2
import androidx.lifecycle.h0_2
import androidx.lifecycle.v_2

/**
 * Holds a progress value and a finished event.
 */
class LoadingViewModel : h0_2() {
    /**
     * progress starts at 0, while finished is built with no starting value.
     */
    val progress = l_2(0)
    val finished = v_2<Boolean>()

    /** Signals that loading has finished. */
    fun markFinished() {
        finished.j(true)
    }

    companion object
}
