package app.viewmodel2

import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Holds a progress value and a finished event.
 */
class LoadingViewModel : ViewModel() {
    /**
     * progress starts at 0, while finished is built with no starting value.
     */
    val progress = ObservableInt(0)
    val finished = MutableLiveData<Boolean>()

    /** Signals that loading has finished. */
    fun markFinished() {
        finished.value = true
    }

    companion object
}
