/*
 * Shows OutletTile entries in item_preset_grid cells. Each cell gets a new PresetItemViewModel
 * built from the tile, the shared LifecycleListener and that cell's presetBgImg view. setItems
 * replaces the whole list and redraws every cell. A long press on a cell turns on the menuVisible
 * flag of that cell's view model.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.LifecycleListener
import app.databinding.ProductDetailBinding
import app.model3.OutletTile
import app.viewmodel2.PresetItemViewModel
import uk.co.mirashowers.R

class PresetGridAdapter(private val clickListener: LifecycleListener) :
    RecyclerView.Adapter<PresetGridAdapter.PresetGridViewHolder>() {

    private var items: List<OutletTile>? = null


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PresetGridViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val productBinding: ProductDetailBinding =
            DataBindingUtil.inflate(inflater,
                R.layout.item_preset_grid, parent, false)
        return PresetGridViewHolder(productBinding)
    }

    override fun onBindViewHolder(holder: PresetGridViewHolder, position: Int) {
        // The list cannot be null here, since getItemCount returns 0 until setItems is called and
        // no position is then bound.
        val item = items!![position]
        // The view model receives the cell's background image view itself, so it works on the view
        // belonging to whichever tile this holder currently shows.
        val presetGridViewModel =
            PresetItemViewModel(
                item,
                clickListener,
                holder.binding.presetBgImg
            )
        holder.binding.viewModel = presetGridViewModel
        holder.binding.executePendingBindings()
        // Re-registered on every bind so the long press reaches the view model for the tile now in
        // this cell, not a recycled one.
        holder.binding.root.setOnLongClickListener {
            selectOnLongClick(
                presetGridViewModel,
                it
            )
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class PresetGridViewHolder(val binding: ProductDetailBinding) :
        RecyclerView.ViewHolder(binding.root)

    fun setItems(items: ArrayList<OutletTile>) {
        this.items = items
        notifyDataSetChanged()
    }

    private fun selectOnLongClick(viewModel: PresetItemViewModel, view: View): Boolean {
        // Only switches the menu on; nothing here hides it again. Returning true consumes the long
        // press so no ordinary click follows.
        viewModel.menuVisible.set(true)
        return true
    }
}
