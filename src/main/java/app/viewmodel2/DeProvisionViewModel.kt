package app.viewmodel2

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Drives the de-provision flow, exposing separate signals for confirmation and completion.
 */
class DeProvisionViewModel(deProvisionVisibility: Boolean) : ViewModel() {
    val deviceVisible = MutableLiveData(false)
    val resetVisible = MutableLiveData(false)
    val confirmed = MutableLiveData(false)
    val completed = MutableLiveData(false)
    /**
     * Set from the constructor in init; the four events start false and nothing here passes false
     * to them again.
     */
    val deProvisionObservable = ObservableBoolean(false)

    /** Raises the confirmed event. */
    fun confirm() {
        confirmed.value = true
    }

    fun showDevice() { deviceVisible.value = true }

    fun showReset() { resetVisible.value = true }

    /** Raises the completed event. */
    fun complete() {
        completed.value = true
    }

    init {
        deProvisionObservable.set(deProvisionVisibility)
    }
}
