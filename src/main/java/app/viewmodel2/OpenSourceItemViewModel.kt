/*
 * Backs one row of a license list: it shows the license's name and passes that License to the
 * listener when the row is tapped.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.callbacks.ChangeListener
import app.model3.License

class OpenSourceItemViewModel(
    private val openSourceData: License,
    private val itemClickListener: ChangeListener
) :
    ViewModel() {
    private val titleText = ObservableField<String>()
    val licenseText = ObservableField("")

    init {
        // Copied once at construction, so later changes to the License are not shown.
        licenseText.set(openSourceData.licensesName)
    }

    fun onItemClick() {
        itemClickListener.onChange(openSourceData)
    }

}
