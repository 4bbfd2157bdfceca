/*
 * Keeps one valve device in private LiveData, set in the constructor with postValue, which hands
 * it to the main thread later instead of setting it at once.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.product.ValveDevice

class ProductHolderViewModel : ViewModel {


    private val _productData: MutableLiveData<ValveDevice> = MutableLiveData()

    constructor(product: ValveDevice) {

        _productData.postValue(product)
    }


}
