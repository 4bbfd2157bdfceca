/*
 * Holds the list of devices found during a scan and feeds it to a ProductListAdapter, which gets
 * this view model as its item listener. Screen state is an integer: 0 after construction or
 * clearProducts, 1 once a new device is added, then 2 or 3 from updateViewState depending on
 * whether any device was found. User actions and item picks reach the screen as LiveData events.
 */
package app.viewmodel2

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.ProductListAdapter
import app.callbacks.ItemEventListener
import app.network2.BleIOManager
import app.logging.AppLogger
import com.dordalor.miraapp.utils.ApplicationController
import app.product.ValveDevice
import app.model3.WebsiteLink

class ProductListViewModel : ViewModel(), ItemEventListener {

    private val repository: BleIOManager
    val adapter: ProductListAdapter
    val viewState = ObservableInt(0)
    val loading = ObservableBoolean(false)

    val productEvent = MutableLiveData<ValveDevice?>()
    val addedEvent = MutableLiveData<Boolean>()
    val progressEvent = MutableLiveData<Boolean>()
    val supportEvent = MutableLiveData<Boolean>()
    val faultDiagnosisEvent = MutableLiveData<WebsiteLink?>()

    val products: ArrayList<ValveDevice?>

    init {
        products = ArrayList<ValveDevice?>()
        viewState.set(0)
        adapter = ProductListAdapter(this)
        // `getInstance` gets the shared manager using the application context, and `!!` makes
        // construction throw if it returns null.
        repository = BleIOManager.getInstance(ApplicationController.getContext())!!
    }

    override fun onItemAdded(product: ValveDevice) {

        // A device the manager already reports as connected raises no event. Otherwise
        // productEvent is set first, so an observer reacting to addedEvent already finds the
        // product there.
        if (!repository.isProductConnected(product)) {
            productEvent.value = product
            addedEvent.value = true;
        }
    }

    override fun onItemRemoved(product: ValveDevice) {
        TODO("Not yet implemented")
    }

    fun addProduct(productModel: ValveDevice) {
        // Duplicates are detected by ValveDevice equality, so a device reported again is neither
        // logged nor re-sent to the adapter.
        if (!products.contains(productModel)) {
            AppLogger.verbose("Product Name :" + productModel.getFullName())
            AppLogger.verbose("Product Address :" + productModel.getHostAddress())
            products.add(productModel)
            adapter.updateProducts(products)
            viewState.set(1)
        }
    }

    fun requestSupport() {
        supportEvent.value = true;
    }

    fun updateViewState() {
        progressEvent.value = false
        // For example, 0 devices gives state 3 and 1 or more gives state 2.
        viewState.set(if (products.size > 0) 2 else 3)
    }

    fun requestFaultDiagnosis() {
        faultDiagnosisEvent.value = WebsiteLink(
                1,
                "", "https://www.vendor.example/support/fault-diagnosis/"
            )
    }

    fun clearProducts() {
        products.clear()
        adapter.updateProducts(products)
        viewState.set(0)
        // This is the counterpart of updateViewState, which sets progressEvent back to false.
        progressEvent.value = true
    }

    companion object
}
