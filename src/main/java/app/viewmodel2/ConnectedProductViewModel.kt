/*
 * Backs one row in a list of connected valve devices. At construction it marks whether the row's
 * device shares a host address with the given product and chooses a label. Clicks are forwarded to
 * the listener.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.callbacks.ItemListener
import app.product.ValveDevice
import app.product.ShowerProduct
import app.product.ProductFamily

class ConnectedProductViewModel(
    private val connectedProduct: ValveDevice,
    product: ValveDevice?, itemClickListener: ItemListener
) : ViewModel() {


    /**
     * Only ever set to true. When the product is null or the addresses differ, it stays unset,
     * holding null.
     */
    val isSameProduct = ObservableField<Boolean>()


    val displayNameLiveData: ObservableField<String?> = ObservableField<String?>("")

    private val itemClickListener: ItemListener

    init {
        this.itemClickListener = itemClickListener
        // Host addresses are compared ignoring case.
        if (product != null && product.hostAddress.equals(connectedProduct.hostAddress, ignoreCase = true)) {
            isSameProduct.set(true)
        }
        updateDisplayName()
    }

    /**
     * Label precedence: a non-empty valve name wins. Next comes the serial number, but only when
     * the family code is not 1. After that the family name is used for other families, and the
     * mode name for family 1. For example, family 1 with a serial number and no valve name shows
     * the mode name. family!! throws when there is no valve name and no family.
     */
    private fun updateDisplayName() {
        val valveName = connectedProduct.valveName
        if (valveName != null && !valveName.isEmpty()) {
            displayNameLiveData.set(valveName)
            return
        }

        val family: ProductFamily? = connectedProduct.family
        val serialNumber = connectedProduct.serialNumber
        if (serialNumber != null && !serialNumber.isEmpty() && family!!.familyCode != 1) {
            displayNameLiveData.set(serialNumber)
            return
        }

        if (family!!.familyCode != 1) {
            displayNameLiveData.set(
                ProductFamily.familyName(
                    connectedProduct.familyInfo?.familyValue!!
                )
            )
        } else {
            displayNameLiveData.set(ShowerProduct.getModeName(connectedProduct.typeValue!!.code))
        }
    }


    /**
     * Passes the row's connected device, not the product it was compared with.
     */
    fun onItemClicked() {
        itemClickListener.onItem(connectedProduct)
    }
}
