/*
 * Binds one connected phone for a list row: the name is copied once at construction, selected
 * becomes true only under the rule below and otherwise stays unset, and a tap passes the phone to
 * the DataListener.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.callbacks.DataListener
import app.phone.ConnectedPhone
import app.product.OutletCommands
import app.product.ValveDevice

class ConnectedPhoneViewModel(private val connectedPhone: ConnectedPhone, product: ValveDevice?, private val itemClickListener: DataListener, isFromSetting: Boolean) : ViewModel() {
    val selected = ObservableField<Boolean>()
    val name = ObservableField("")

    init {
        // When the demonstration mode value is "TRUE", selection follows the phone's isActive;
        // otherwise it needs a settings origin, a product and a slotNumber equal to the phone id.
        if (if(OutletCommands.getDemonstrationMode() == "TRUE") connectedPhone.isActive
            else
            isFromSetting && product != null && product.slotNumber == connectedPhone.id) {
            selected.set(true)
        }
        name.set(connectedPhone.name)
    }

    fun onPhoneClick() {
        itemClickListener.onData(connectedPhone)
    }
}
