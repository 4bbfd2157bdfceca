/*
 * Exposes one OutletSummary's title and value, plus a caller-supplied subFeatureList flag, for
 * binding, and a tap hands that same summary back to BindListener.onBind.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.callbacks.BindListener
import app.model3.OutletSummary

class SettingItemViewModel(private val settingMenu: OutletSummary, private val itemClickListener: BindListener, subFeatureList: Boolean) : ViewModel() {
    val valueText = ObservableField<String>()
    val titleText = ObservableField("")
    val subFeatureList = ObservableField(false)

    init {
        titleText.set(settingMenu.title)
        this.subFeatureList.set(subFeatureList)
        valueText.set(settingMenu.value)
    }

    fun onItemClick() {

        itemClickListener.onBind(settingMenu)
    }

}
