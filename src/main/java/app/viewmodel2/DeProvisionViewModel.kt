package app.viewmodel2

import androidx.databinding.j_2
import androidx.lifecycle.h0_2
import androidx.lifecycle.v_2

/**
 * Drives the de-provision flow, exposing separate signals for confirmation and completion.
 */
class DeProvisionViewModel(deProvisionVisibility: Boolean) : h0_2() {
    val deviceVisible = v_2(false)
    val resetVisible = v_2(false)
    val confirmed = v_2(false)
    val completed = v_2(false)
    /**
     * Set from the constructor in init; the four events start false and nothing here passes false
     * to them again.
     */
    val deProvisionObservable = j_2(false)

    /** Raises the confirmed event. */
    fun confirm() {
        confirmed.j(true)
    }

    fun showDevice() { deviceVisible.j(true) }

    fun showReset() { resetVisible.j(true) }

    /** Raises the completed event. */
    fun complete() {
        completed.j(true)
    }

    init {
        deProvisionObservable.h(deProvisionVisibility)
    }
}
