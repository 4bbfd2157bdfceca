package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.product.ValveDevice

class ProductViewModel3(product: ValveDevice) : ViewModel() {
    private val productData = MutableLiveData<ValveDevice>()

    init {
        // Stores the product given at construction.
        productData.value = product
    }
}
