/*
 * Shows CheckableItem entries as item_check_list rows. Each row gets its own
 * InstallationChecklistViewModel, and all of them share the one ResultListener. setItems replaces
 * the whole list and redraws every row. Until setItems is first called, the list is null and the
 * adapter reports no rows.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ResultListener
import app.databinding.CheckableItemBinding
import app.model3.CheckableItem
import app.viewmodel2.InstallationChecklistViewModel
import uk.co.mirashowers.R

class CheckListAdapter(context: Context, private val clickListener: ResultListener) :
    RecyclerView.Adapter<CheckListAdapter.CheckListViewHolder>() {

    private var items: List<CheckableItem>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<CheckableItemBinding>(
            inflater,
            R.layout.item_check_list, parent, false
        )
        return CheckListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CheckListViewHolder, position: Int) {
        // The !! cannot fail here. getItemCount reports 0 while items is null, so RecyclerView
        // asks for no position before setItems runs.
        val item = items!![position]
        val checkableItemViewModel = InstallationChecklistViewModel(item, clickListener)
                holder.binding.viewModel = checkableItemViewModel
                // Applies the new view model at once rather than on the next frame, so a recycled
                // row never shows the previous item's values while it is laid out.
                holder.binding.executePendingBindings()

    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setItems(items: ArrayList<CheckableItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    class CheckListViewHolder(val binding: CheckableItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
