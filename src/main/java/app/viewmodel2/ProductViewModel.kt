/*
 * Keeps the valve device passed to the constructor in LiveData, set synchronously at construction.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.product.ValveDevice

class ProductViewModel(product: ValveDevice) : ViewModel() {

    private val productLiveData = MutableLiveData<ValveDevice>()

    init {
        productLiveData.value = product
    }
}
