/*
 * Binds each paired ValveDevice to an item_paired_product_grid card through the cardState
 * variable. setItems swaps the whole list and redraws every card, and the list stays null with
 * zero cards until it is first called. A long press on a card sets the expanded flag of that
 * card's own view model.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemEventListener
import app.databinding.CardBinding
import app.product.ValveDevice
import app.viewmodel2.PairedProductItemViewModel
import uk.co.mirashowers.R

/**
 * Card grid of paired ValveDevices. Each bound card gets a fresh PairedProductItemViewModel that shares one
 * ItemEventListener.
 */
class PairedProductGridAdapter(
    private val clickListener: ItemEventListener
) : RecyclerView.Adapter<PairedProductGridAdapter.PairedProductGridViewHolder>() {

    private var items: List<ValveDevice>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PairedProductGridAdapter.PairedProductGridViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<CardBinding>(
            inflater,
            R.layout.item_paired_product_grid, parent, false
        )
        return PairedProductGridAdapter.PairedProductGridViewHolder(
            binding
        )
    }

    override fun onBindViewHolder(
        holder: PairedProductGridViewHolder,
        position: Int
    ) {
        // Reached only for positions below getItemCount, which is 0 while items is null, so the !!
        // does not throw.
        val item = items!![position]
        val productViewModel = PairedProductItemViewModel(item, clickListener)
              holder.binding.cardState = productViewModel
                // Pushes the view model into the card immediately, so a recycled card does not
                // briefly show the previous device.
                holder.binding.executePendingBindings()
        // Set again on every bind so the listener targets the view model made for this position,
        // not one left over from the card's previous device.
        holder.binding.root.setOnLongClickListener {
            selectOnLongClick(productViewModel, it)
        }

    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class PairedProductGridViewHolder(val binding: CardBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(items: ArrayList<ValveDevice>) {
        this.items = items
        notifyDataSetChanged()
    }

    private fun selectOnLongClick(viewModel: PairedProductItemViewModel, view: View): Boolean {
        // Only ever sets expanded to true; nothing in this adapter clears it. Returning true
        // consumes the long press, so no ordinary click is performed when the finger lifts.
        viewModel.expanded.set(true)
        return true
    }
}
