/*
 * Lists ValveDevice entries in a RecyclerView and pairs each with the constructor's product and
 * ItemListener through a ConnectedProductViewModel created on every bind. The visible list,
 * connectedProducts, is non-null and changes only through replaceProducts. That method copies its
 * input and then refreshes every row. pendingProducts is public and nullable, but no code in this
 * class reads it.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemListener
import app.databinding.ImageRowBinding
import app.product.ValveDevice
import app.viewmodel2.ConnectedProductViewModel
import uk.co.mirashowers.R

/**
 * Adapter for the list of connected products.
 */
class ConnectedProductsAdapter(context: Context?, private val product: ValveDevice,
                               private val itemClickListener: ItemListener,
                               private val isFromSetting: Boolean) :
    RecyclerView.Adapter<ConnectedProductsAdapter.ConnectedProductViewHolder>() {

    var pendingProducts: ArrayList<ValveDevice>? = arrayListOf()

    override fun getItemCount(): Int {
        return connectedProducts.size
    }

    /**
     * Although declared below getItemCount, it is initialised at construction with the other
     * properties, so the count starts at 0.
     */
    private var connectedProducts: ArrayList<ValveDevice> = arrayListOf()

    fun replaceProducts(products: ArrayList<ValveDevice>) {
        // A new list is built and filled rather than keeping the caller's reference, so later
        // edits to the passed list do not change the adapter's rows.
        connectedProducts = arrayListOf()
        connectedProducts.addAll(products)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ConnectedProductViewHolder, position: Int) {
        val connectedProduct = connectedProducts[position]
        val productViewModel = ConnectedProductViewModel(connectedProduct, product,
            itemClickListener)

        holder.binding.setPresenter(productViewModel)

        // Binds now, so the recycled row shows this product before layout.
        holder.binding.executePendingBindings()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectedProductViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),
            R.layout.item_connected_product, parent, false)
        // ImageRowBinding must be the class generated for item_connected_product, or the cast
        // fails at runtime.
        return ConnectedProductViewHolder(binding as ImageRowBinding)
    }

    class ConnectedProductViewHolder internal constructor(itemConnectedProductBinding: ImageRowBinding) :
        RecyclerView.ViewHolder(itemConnectedProductBinding.root) {
        val binding = itemConnectedProductBinding
    }
}
