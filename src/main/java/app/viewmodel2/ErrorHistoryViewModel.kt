/*
 * Wraps one WorkLogEntry in an ObservableField so a data-bound row can display it.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.model3.WorkLogEntry

class ErrorHistoryViewModel(errorHistory: WorkLogEntry) : ViewModel() {
    val errorHistory     = ObservableField<WorkLogEntry>()
    init {
        this.errorHistory.set(errorHistory)
    }
}
