/*
 * Shows OutletSummary entries as item_setting_list rows. Each row is bound through deviceViewModel
 * to a new SettingItemViewModel holding the item, the shared BindListener and the adapter's
 * isSubFeatureList flag. setItems swaps the list and redraws all rows; before that, the adapter
 * reports none.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BindListener
import app.databinding.ItemSettingListBinding
import app.model3.OutletSummary
import app.viewmodel2.SettingItemViewModel
import uk.co.mirashowers.R

class SettingListAdapter(context: Context, private val clickListener: BindListener, private var isSubFeatureList: Boolean ) :
    RecyclerView.Adapter<SettingListAdapter.SettingListViewHolder>() {

    private var items: List<OutletSummary>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingListViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<ItemSettingListBinding>(
            inflater,
            R.layout.item_setting_list, parent, false
        )
        return SettingListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SettingListViewHolder, position: Int) {
        // The !! does not throw, because a null list gives a count of 0 and no row is bound.
        val item = items!![position]
        // Every row receives the same isSubFeatureList value, the one given at construction.
        val settingItemViewModel = SettingItemViewModel(item, clickListener, isSubFeatureList)
                holder.binding.deviceViewModel = settingItemViewModel
                // Applies the bindings immediately, so a reused row shows its new summary before
                // it is drawn.
                holder.binding.executePendingBindings()

    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setItems(items: ArrayList<OutletSummary>) {
        this.items = items
        notifyDataSetChanged()
    }

    class SettingListViewHolder(val binding: ItemSettingListBinding) :
        RecyclerView.ViewHolder(binding.root)
}
