/*
 * Turns one ValveDevice into a title, a subtitle and a visibility flag for a list row, and passes
 * that same device to the listener when the row is clicked. The constructor fills every bound
 * value once, and nothing updates them afterwards. The title is always the serial number. The
 * subtitle comes from the valve name, a shower mode name or a family name, depending on which
 * fields are present.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.callbacks.ItemEventListener
import app.product.ProductFamily
import app.product.ShowerProduct
import app.product.ValveDevice

class ProductItemViewModel(product: ValveDevice, itemClickListener: ItemEventListener) : ViewModel(){

    private val product: ValveDevice
    private val itemClickListener: ItemEventListener

    /** Bound fields */
    val titleLiveData: ObservableField<String> = ObservableField("")
    val subtitleLiveData: ObservableField<String> = ObservableField("")
    val visibleLiveData: ObservableField<Boolean> = ObservableField(false)

    /** Click event */
    fun onItemClick(){
        // The device handed to the listener is the one captured at construction, so a click
        // reports the row's own product.
        itemClickListener.onItemAdded(product)
    }

    init {
        this.itemClickListener = itemClickListener
        this.product = product
        titleLiveData.set(product.serialNumber)
        // visibleLiveData becomes true only when the serial number is null or empty. If a valve
        // name is also present, it becomes the subtitle and the family lookup is skipped.
        if(product.serialNumber.isNullOrEmpty() && !product.valveName.isNullOrEmpty()){
            visibleLiveData.set(true)
            subtitleLiveData.set(product.valveName)
        }else {
            if(product.serialNumber.isNullOrEmpty() && product.valveName.isNullOrEmpty()){
                visibleLiveData.set(true)
            }
            // family and typeValue are asserted non-null, so a device without them throws here. If
            // familyInfo or its familyValue is null, the subtitle is set to null.
            if (product.family!!.familyCode == 1){
                subtitleLiveData.set(ShowerProduct.getModeName(product.typeValue!!.code))
            }else {
                subtitleLiveData.set(product.familyInfo?.familyValue?.let {
                    ProductFamily.familyName(
                        it
                    )
                })
            }
        }

    }

}
