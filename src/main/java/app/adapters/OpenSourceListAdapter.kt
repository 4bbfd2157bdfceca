/*
 * Lists License entries in item_open_souce_list rows. Each row is bound to a new
 * OpenSourceItemViewModel that holds the shared ChangeListener. The list stays null until setItems
 * supplies one, and each later setItems call swaps it in and redraws every visible row.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ChangeListener
import app.databinding.ItemOpenSouceListBinding
import app.model3.License
import app.viewmodel2.OpenSourceItemViewModel
import uk.co.mirashowers.R

class OpenSourceListAdapter(context: Context, private val clickListener: ChangeListener) :
    RecyclerView.Adapter<OpenSourceListAdapter.OpenSourceListViewHolder>() {

    private var items: List<License>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpenSourceListViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<ItemOpenSouceListBinding>(
            inflater,
            R.layout.item_open_souce_list, parent, false
        )
        return OpenSourceListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OpenSourceListViewHolder, position: Int) {
        // Non-null whenever this runs, because a null list makes getItemCount return 0 and
        // RecyclerView then binds nothing.
        val item = items!![position]
        val openSourceItemViewModel = OpenSourceItemViewModel(item, clickListener)
                holder.binding.viewModel = openSourceItemViewModel
                // Forces the view model into the views now, so a row reused for another license is
                // correct before it is measured and drawn.
                holder.binding.executePendingBindings()

    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setItems(items: ArrayList<License>) {
        this.items = items
        // No per-row difference is computed, so every visible row is rebound with a fresh view
        // model.
        notifyDataSetChanged()
    }

    class OpenSourceListViewHolder(val binding: ItemOpenSouceListBinding) :
        RecyclerView.ViewHolder(binding.root)
}
