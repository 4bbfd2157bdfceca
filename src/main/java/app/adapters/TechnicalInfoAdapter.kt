/*
 * Binds each NameValue to an item_technical_info row through the headerState variable of
 * SectionHeaderBinding. setItems stores the list that getItemCount and onBindViewHolder read.
 * While no list has been stored, the adapter reports zero rows.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SectionHeaderBinding
import app.model3.NameValue
import app.viewmodel2.TechnicalInfoItemViewModel
import uk.co.mirashowers.R

/**
 * List of name/value pairs. Rows get no listener, only a TechnicalInfoItemViewModel each.
 */
class TechnicalInfoAdapter( context: Context) :
    RecyclerView.Adapter<TechnicalInfoAdapter.TechnicalInfoViewHolder>() {

    private var items: List<NameValue>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TechnicalInfoViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<SectionHeaderBinding>(
            inflater,
            R.layout.item_technical_info, parent, false
        )
        return TechnicalInfoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TechnicalInfoViewHolder, position: Int) {
        // Not reached while items is null, because getItemCount then returns 0 and no position is
        // requested.
        val item = items!![position]
        val technicalInfoViewModel = TechnicalInfoItemViewModel(item)
            holder.binding.headerState = technicalInfoViewModel
            // Applies the new name and value at once, so a recycled row does not show the previous
            // pair for a frame.
            holder.binding.executePendingBindings()

    }

    /**
     * A null list counts as empty rather than throwing.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setItems(items: ArrayList<NameValue>) {
        this.items = items
    }

    class TechnicalInfoViewHolder(val binding: SectionHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)
}
