/*
 * Shows OutletItem entries in item_select_outlet_grid cells, binding each cell to a new
 * PresetOutletViewModel through the layout's presenter variable, with the shared NotifyListener.
 * The list can only be replaced through postItems, which queues both the swap and the redraw on
 * the main thread. Callers may therefore use it from any thread. Until the first queued swap runs,
 * the grid has no cells.
 */
package app.adapters

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.NotifyListener
import app.databinding.ThumbnailRowBinding
import app.model3.OutletItem
import app.viewmodel2.PresetOutletViewModel
import uk.co.mirashowers.R

class OutletGridAdapter(private val clickListener: NotifyListener) :
    RecyclerView.Adapter<OutletGridAdapter.OutletGridViewHolder>() {

    private var items: List<OutletItem>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutletGridAdapter.OutletGridViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<ThumbnailRowBinding>(
            inflater,
            R.layout.item_select_outlet_grid, parent, false
        )
        return OutletGridAdapter.OutletGridViewHolder(
            binding
        )

    }

    override fun onBindViewHolder(
        holder: OutletGridViewHolder,
        position: Int
    ) {
        // The !! holds because the count is 0 while items is still null.
        val item = items!![position]
        val presetOutletViewModel =
            PresetOutletViewModel(item, clickListener)
        holder.binding.presenter = presetOutletViewModel
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class OutletGridViewHolder(val binding: ThumbnailRowBinding) : RecyclerView.ViewHolder(binding.root)

    // Replaces the items on the main thread
    fun postItems(items: ArrayList<OutletItem>) {
        val handler = Handler(Looper.getMainLooper())
        /**
         * The new list takes effect only when the main looper runs this runnable. Right after
         * postItems returns, the adapter still counts and shows the old items.
         */
        handler.post(Runnable { applyItems(this, items) })
    }

    /**
     * Assigning the list and notifying within the same main-thread step keeps getItemCount
     * consistent with what RecyclerView has laid out.
     */
    private fun applyItems(adapter: OutletGridAdapter, items: ArrayList<OutletItem>) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }
}
