/*
 * Holds the product it is built with in a private LiveData; the value is set once, while the
 * object is constructed.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.product.ValveDevice

class PrimingModeViewModel(product: ValveDevice) : ViewModel() {
    private val productData = MutableLiveData<ValveDevice>()

    init {
        // Stores the product given at construction.
        productData.value = product
    }
}
