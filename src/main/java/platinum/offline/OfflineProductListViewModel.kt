/*
 * Reads the primary valve's outlet count from PlatinumStore once, at construction, and publishes
 * the value ProductIconMapper.offlineIcon returns for it through an ObservableField for data
 * binding.
 */
package platinum.offline

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.platinum.PlatinumStore
import app.product.ProductIconMapper
import app.product.ValveDevice

class OfflineProductListViewModel : ViewModel() {

    private var itemBuilder: ValveDevice? = null

    val countLiveData = ObservableField<Int>()

    init {
        itemBuilder = ValveDevice()
        val response = PlatinumStore.platinumLiveData.value
        val about = response?.config?.about
        val outlets = about?.primaryValve?.outlets
        // Needs the store to already hold config with outlets; a null at any step reaches !! and
        // throws NullPointerException.
        publishCount(outlets!!.size)
    }


    private fun publishCount(i: Int) {
        val iconMapper = ProductIconMapper()
        countLiveData.set(iconMapper.offlineIcon(81, i))
    }

}
