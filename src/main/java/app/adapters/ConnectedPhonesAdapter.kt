/*
 * Shows ConnectedPhone entries in a RecyclerView and builds a fresh ConnectedPhoneViewModel for
 * each row on every bind. The list is held in phones and changes only through the connectedPhones
 * setter or addPhone. Both of these call notifyDataSetChanged, so every visible row is rebound.
 * Every row shares the product, listener and isFromSetting flag given to the constructor.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.DataListener
import app.databinding.ItemImageBinding
import app.phone.ConnectedPhone
import app.product.ValveDevice
import app.viewmodel2.ConnectedPhoneViewModel
import uk.co.mirashowers.R

/**
 * Adapter for the list of connected phones.
 */
class ConnectedPhonesAdapter(
    context: Context?,
    private val product: ValveDevice,
    private val itemClickListener: DataListener,
    private val isFromSetting: Boolean
) : RecyclerView.Adapter<ConnectedPhonesAdapter.ConnectedPhoneViewHolder>() {

    /**
     * Nullable, because the connectedPhones setter may assign null; every reader in this class
     * handles that case.
     */
    private var phones: ArrayList<ConnectedPhone>? = arrayListOf()

    var connectedPhones: ArrayList<ConnectedPhone>?
        get() = phones
        set(value) {
            phones = value
            // This is a full refresh with no diff, so replacing the list redraws every row.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        // A null list counts as empty, so RecyclerView binds no rows.
        return phones?.size ?: 0
    }

    fun addPhone(phone: ConnectedPhone) {
        // After connectedPhones = null, a new empty list is created first, so addPhone(p) leaves
        // exactly one item instead of dropping p.
        if (phones == null) {
            phones = arrayListOf()
        }
        phones?.add(phone)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ConnectedPhoneViewHolder, position: Int) {
        // The !! depends on getItemCount: with a null list the count is 0, so no position is
        // bound.
        val connectedPhone = phones!![position]
        val phoneViewModel =
            ConnectedPhoneViewModel(connectedPhone, product, itemClickListener, isFromSetting)

        holder.binding.setModel(phoneViewModel)

        // Applies the new model immediately, so a recycled row shows this phone's values before it
        // is drawn.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectedPhoneViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),
            R.layout.item_connected_phone, parent, false)
        // The generated binding for item_connected_phone must be ItemImageBinding, or this cast
        // throws ClassCastException.
        return ConnectedPhoneViewHolder(binding as ItemImageBinding)
    }

    class ConnectedPhoneViewHolder internal constructor(itemConnectedPhoneBinding: ItemImageBinding) :
        RecyclerView.ViewHolder(itemConnectedPhoneBinding.root) {
        val binding = itemConnectedPhoneBinding
    }
}
