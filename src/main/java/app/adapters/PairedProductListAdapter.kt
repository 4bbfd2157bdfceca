/*
 * Binds each paired ValveDevice to an item_paired_product_list row through the deviceModel
 * variable of DeviceBinding. Rows show nothing until setItems provides a list, and each call
 * replaces it and redraws all rows. Long-pressing a row marks that row's view model as expanded.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemEventListener
import app.databinding.DeviceBinding
import app.product.ValveDevice
import app.viewmodel2.PairedProductItemViewModel
import uk.co.mirashowers.R

/**
 * Row list of paired ValveDevices, bound through DeviceBinding. Each row gets a fresh
 * PairedProductItemViewModel with the shared ItemEventListener.
 */
class PairedProductListAdapter(
    private val clickListener: ItemEventListener
) : RecyclerView.Adapter<PairedProductListAdapter.PairedProductListViewHolder>() {

    private var items: List<ValveDevice>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PairedProductListAdapter.PairedProductListViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<DeviceBinding>(
            inflater,
            R.layout.item_paired_product_list, parent, false
        )
        return PairedProductListAdapter.PairedProductListViewHolder(
            binding
        )
    }

    override fun onBindViewHolder(
        holder: PairedProductListViewHolder,
        position: Int
    ) {
        // Safe from a null list because getItemCount returns 0 until setItems runs, so no position
        // is bound.
        val item = items!![position]
        val productViewModel = PairedProductItemViewModel(item, clickListener)
            holder.binding.deviceModel = productViewModel
            // Applies the bindings at once, so the row's views match the new device before layout
            // rather than a frame later.
            holder.binding.executePendingBindings()
            // Reassigned on each bind so a recycled row's long press acts on the view model for
            // its current device, not the one it was first bound with.
            holder.binding.root.setOnLongClickListener {
                selectOnLongClick(productViewModel, it)
            }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class PairedProductListViewHolder(val binding: DeviceBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(items: ArrayList<ValveDevice>) {
        this.items = items
        notifyDataSetChanged()
    }

    private fun selectOnLongClick(viewModel: PairedProductItemViewModel, view: View): Boolean {
        // Sets expanded to true only; this adapter never sets it back to false. The true return
        // marks the long press as handled, so no normal click follows.
        viewModel.expanded.set(true)
        return true
    }
}
