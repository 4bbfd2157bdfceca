package app.cyritix

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Data structure to support data binding to warning with remote operation checkbox.
 */
class CheckItem : ViewModel() {
        /*Is user indicating remote is operating? */
        var remoteOperating: Boolean = false
        /*Has longer waiting requirement been satisfied? */
        var remoteConfirmed: Boolean = false
        val timeoutEvent: MutableLiveData<Boolean> = MutableLiveData(false)
        /*True once both flags above are set. */
        val remoteObservable: ObservableField<Boolean> = ObservableField(false)

    /**
     * The fragment forwards only a true value from timeoutEvent to its remoteEvent, so this is the
     * value it reacts to.
     */
    fun fireTimeout() {
        timeoutEvent.value = true
    }

    // The names the layout's binding reads for these members.
    val checkedState: ObservableField<Boolean> get() = remoteObservable
    fun isChecked(): Boolean = remoteOperating
    fun setChecked(checked: Boolean) {
        remoteOperating = checked
    }
    fun onAcceptClick() = fireTimeout()
}
