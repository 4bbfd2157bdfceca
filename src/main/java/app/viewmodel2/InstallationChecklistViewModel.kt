/*
 * Exposes one checklist item to a data-bound row. The title and checked flag are copied into
 * observable fields once, at construction. A click hands the same item back to the listener.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.callbacks.ResultListener
import app.model3.CheckableItem

class InstallationChecklistViewModel(
    installationChecklistModel: CheckableItem,
    private val itemClickListener: ResultListener
) : ViewModel() {

    private val installationChecklist = installationChecklistModel
    val checklistComplete = ObservableField<Boolean>()
    val headerText = ObservableField<String>("")

    init {
        headerText.set(installationChecklistModel.title)
        checklistComplete.set(installationChecklistModel.isChecked)
    }

    fun onChecklistClicked() {
        itemClickListener.onResult(installationChecklist)
    }

}
