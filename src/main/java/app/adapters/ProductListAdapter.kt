/*
 * Holds a list of nullable ValveDevice entries for a RecyclerView. updateProducts swaps in a copy
 * and redraws every row, onCreateViewHolder inflates item_search_devices through data binding, and
 * onBindViewHolder builds a new view model for the row's entry on each bind.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemEventListener
import app.databinding.RowBinding
import app.product.ValveDevice
import app.viewmodel2.ProductItemViewModel
import uk.co.mirashowers.R

/**
 * The products found by a Bluetooth search, one row each bound to a ProductItemViewModel, whose
 * click hands the product to the listener.
 */
class ProductListAdapter(private val clickListener: ItemEventListener) :
    RecyclerView.Adapter<ProductListAdapter.ProductListViewHolder>() {

    private var products: List<ValveDevice?> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductListViewHolder {
        val binding = DataBindingUtil.inflate<RowBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_search_devices, parent, false
        )
        return ProductListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProductListViewHolder, position: Int) {
        // A null entry binds a null model, so its row stays in the count and binds with no product
        // rather than being skipped.
        holder.binding.setModel(products[position]?.let { ProductItemViewModel(it, clickListener) })
        // Applies the model at once, so a recycled row does not keep showing the previous product
        // until the next frame.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = products.size

    fun updateProducts(products: ArrayList<ValveDevice?>) {
        // Copied, so later changes to the caller's list do not reach the adapter without another
        // call.
        this.products = ArrayList(products)
        notifyDataSetChanged()
    }

    class ProductListViewHolder(val binding: RowBinding) : RecyclerView.ViewHolder(binding.root)
}
