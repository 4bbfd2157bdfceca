/*
 * Holds the bindable display state for one paired valve device in the list or grid, and computes
 * it once in init from the device's type, family, outlets and Wi-Fi info. For family value 1, the
 * outlet icons come from a fixed table keyed by type; for other families they are set per outlet,
 * from a stored preference code or, in demonstration mode, from a fixed rule. The name falls back
 * through several device fields, and the label uses the type's own name except for a single-outlet
 * type 63. onSelect and onDetails pass the device to the ItemEventListener, such as
 * DeviceListViewModel's onItemAdded and onItemRemoved.
 */
package app.viewmodel2

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import app.callbacks.ItemEventListener
import app.product.OutletCommands
import app.product.ProductFamily
import app.product.ProductIconMapper
import app.product.ShowerProduct
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class PairedProductItemViewModel(
    product: ValveDevice,
    private val itemClickListener: ItemEventListener
) : ViewModel() {


    private val product: ValveDevice = product


    val productImage = ObservableField<Int>()

    val productName = ObservableField("")

    val hasOption = ObservableBoolean(false)

    val typeLabel = ObservableField("")

    val outletCount = ObservableField(0)

    val highlighted = ObservableBoolean(false)

    val visible = ObservableBoolean(false)

    val outletIcon1 = ObservableField<Int>()

    val outletIcon2 = ObservableField<Int>()

    val outletIcon3 = ObservableField<Int>()

    val expanded = ObservableBoolean(false)

    init {
        // typeValue, info and familyInfo must be non-null here, since init applies !! to each.
        setProductImage(product.typeValue!!.uiTypeId)
        outletCount.set(product.outletIndex)


        if (product.info!!.isWiFiAvailable) {
            highlighted.set(true)
        }

        // Type 81 devices are hidden; setTypeLabel clears visible again for the same type.
        if (product.typeValue!!.uiTypeId != 81) {
            visible.set(true)
        } else {
            visible.set(false)
        }
        // outletCount must be set before this call, because the outlet loop reads its bound from
        // it.
        loadOutlets()
        setProductName()
        updateOptionFlag()
        setTypeLabel()

    }

    /**
     * Demonstration rule: on a two-outlet device the outlet at index 1 gets code 31 and every
     * other outlet gets code 1. Example: outletNumber 2 gives code 1 at index 0 and code 31 at
     * index 1.
     */
    private fun applyOutletType(index: Int) {
        if (product.outletNumber == 2 && index == 1) {
            setOutletIcon(index, 31)
        } else {
            setOutletIcon(index, 1)
        }
    }

    private fun loadOutlets() {

        if (product.familyInfo!!.familyValue == 1) {
            setIconsForType(product.typeValue!!.uiTypeId)
        } else {
            // Loops outletIndex times, but only indices 0 to 2 have icon fields; setOutletIcon
            // ignores any higher index.
            for (index in 0 until outletCount.get()!!) {
                if (OutletCommands.getDemonstrationMode().equals("TRUE")) {
                    applyOutletType(index)
                } else {
                    // Outlet type stored per device address and outlet index
                    val outletType = DbPreferenceStore.getInt(
                        ApplicationController.getAppContext(),
                        "${product.hostAddress}_OUTLET_TYPE_$index",
                        0
                    )
                    setOutletIcon(index, outletType)
                }

            }
        }

    }

    private fun setOutletIcon(index: Int, code: Int) {

        when (index) {
            0 -> outletIcon1.set(ShowerProduct.CREATOR.getOutletDrawable(code))
            1 -> outletIcon2.set(ShowerProduct.CREATOR.getOutletDrawable(code))
            2 -> outletIcon3.set(ShowerProduct.CREATOR.getOutletDrawable(code))
        }


    }

    private fun setProductImage(type: Int) {

        productImage.set(ProductIconMapper().homeDialIcon(type, product))

    }

    /**
     * Only the listed type pairs set icons, and only the 42/74 and 44/76 pairs fill a second icon;
     * any other type leaves every icon unset.
     */
    private fun setIconsForType(type: Int) {
        when (type) {
            41, 73 -> {
                outletIcon1.set(R.drawable.overhead_shower)
            }

            43, 75 -> {
                outletIcon1.set(R.drawable.bath)
            }

            44, 76 -> {

                outletIcon1.set(R.drawable.overhead_shower)
                outletIcon2.set(R.drawable.bath)
            }

            42, 74 -> {

                outletIcon1.set(R.drawable.overhead_shower)
                outletIcon2.set(R.drawable.handshower)
            }
        }
    }

    // Display name: Wi-Fi logical name, then valve name, then serial number, family name or mode name
    private fun setProductName() {

        val info = product.info
        val serialNumber = product.serialNumber

        val valveName = product.valveName

        // If info is present but logicalName is null or empty, this falls through
        // to the next name.
        if (info != null && !info.logicalName.isNullOrEmpty() && info.isWiFiAvailable) {

            productName.set(info.logicalName)
            return

        }

        if (!valveName.isNullOrEmpty()) {
            productName.set(valveName)
            return
        }

        // Reached only when neither the Wi-Fi name nor the valve name applied, and family must
        // then be non-null.
        val family = product.family!!


        // Example: a non-empty serial with familyCode 2 shows the serial; an empty serial with
        // familyCode 2 shows the family name; familyCode 1 always shows the mode name from the
        // type code.
        if (!serialNumber.isNullOrEmpty() && family.familyCode != 1) {

            productName.set(serialNumber)
        } else {
            if (family.familyCode != 1) {

                productName.set(ProductFamily.CREATOR.familyName(product.familyInfo!!.familyValue))

            } else {

                val modeName = ShowerProduct.CREATOR.getModeName(product.type!!.code)
                productName.set(modeName)
            }
        }

    }

    private fun updateOptionFlag() {
        // Options show only when info is present, the user is owner and Wi-Fi is available.
        hasOption.set(product.info != null && product.info!!.isOwner && product.info!!.isWiFiAvailable)
    }

    private fun setTypeLabel() {
        // Type 63 gets the fixed label only with one outlet; with any other outlet count it falls
        // through to the type name.
        if (product.typeValue!!.uiTypeId == 63) {
            if (product.outletNumber == 1) {

                typeLabel.set("Single Shower")
                return
            }
        } else if (product.typeValue!!.uiTypeId == 81) {

            visible.set(false)
        }
        typeLabel.set(product.typeValue!!.getTypeName(product.typeValue!!.uiTypeId))
    }

    fun collapse() {
        // Only resets the flag; nothing in this class sets expanded to true.
        expanded.set(false)
    }

    fun onSelect() {
        itemClickListener.onItemAdded(product)

    }

    fun onDetails() {
        itemClickListener.onItemRemoved(product)
    }

}
