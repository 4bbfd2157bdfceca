/*
 * Displays favourite ValveDevice items, each bound to item_favourite_product through a
 * FavouriteProductItemViewModel built with the shared ItemListener. The list on screen,
 * favouriteProducts, is private and non-null. replaceFavourites copies the given list into a fresh
 * one and then refreshes all rows. pendingProducts is a public, non-null list that this class
 * never reads.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemListener
import app.databinding.ListRowBinding
import app.product.ValveDevice
import app.viewmodel2.FavouriteProductItemViewModel
import uk.co.mirashowers.R

/**
 * The context argument is not kept as a property.
 */
class FavouriteProductsAdapter(
    context: Context?,
    private val itemClickListener: ItemListener
) : RecyclerView.Adapter<FavouriteProductsAdapter.FavouriteProductViewHolder>() {

    var pendingProducts: ArrayList<ValveDevice> = arrayListOf()

    override fun getItemCount(): Int {
        return favouriteProducts.size
    }

    private var favouriteProducts: ArrayList<ValveDevice> = arrayListOf()

    fun replaceFavourites(list: List<ValveDevice>?) {
        favouriteProducts = arrayListOf()
        // A null list throws NullPointerException here, while an empty list simply leaves zero
        // rows.
        favouriteProducts.addAll(list!!)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FavouriteProductViewHolder, position: Int) {
        val favouriteProduct = favouriteProducts[position]
        val viewModel = FavouriteProductItemViewModel(favouriteProduct, itemClickListener)

        // A new view model is made per bind, so no row state carries over between recycled
        // holders.
        holder.binding.setCardState(viewModel)

        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteProductViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_favourite_product, parent, false
        )
        // The binding for item_favourite_product must be ListRowBinding, or this cast throws
        // ClassCastException.
        return FavouriteProductViewHolder(binding as ListRowBinding)
    }

    class FavouriteProductViewHolder(itemFavouriteProductBinding: ListRowBinding) :
        RecyclerView.ViewHolder(itemFavouriteProductBinding.root) {
        val binding = itemFavouriteProductBinding
    }
}
