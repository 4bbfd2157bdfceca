/*
 * Loads the signed-in user's favourite products, publishes them to the shared outlets live data in
 * PlatinumStore and feeds them to a FavouriteProductsAdapter, with this view model as the
 * adapter's item listener. The user comes from profile JSON saved under "user_info". Construction
 * queries the repository twice, once to publish and once to fill the adapter. A tap flips and
 * stores the item's favourite flag, restores it if no favourite would remain, then refreshes the
 * adapter and signals the view through changed, isUpdating and allOff.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.adapters.FavouriteProductsAdapter
import app.analytics2.DbPreferenceStore
import app.callbacks.ItemListener
import app.db.FavouriteProductDao
import app.platinum.PlatinumStore
import app.product.ValveDevice
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController

class FavouriteProductsViewModel : ViewModel(), ItemListener {
    private val repository = FavouriteProductDao(ApplicationController.getContext())
    lateinit var adapter : FavouriteProductsAdapter
        private set
    val isUpdating = ObservableField<Boolean>(false)
    val allOff = MutableLiveData<Boolean>(false)
    val changed = MutableLiveData<Boolean>(false)
    val noProducts = ObservableField<Boolean>(false)

    init {
        publishProducts()
        setupAdapter()
    }

    /**
     * Gson returns null for the empty default string, so the !! in each caller throws when no
     * profile has been saved.
     */
    private fun readUserInfo(): UserProfile? {
        val userProfileJson =
            DbPreferenceStore.getString(ApplicationController.getContext(), "user_info", "")
        return Gson().fromJson(userProfileJson, UserProfile::class.java)
    }

    private fun publishProducts() {
        // Assigning value is only allowed on the main thread, so the view model must be created
        // there.
        val favourites = repository.getProductsForTenant(readUserInfo()!!.id!!)
        PlatinumStore.getOutletsThreeLiveData().value = favourites
    }

    fun setupAdapter() {
        val favourites = repository.getProductsForTenant(readUserInfo()!!.id!!)
        noProducts.set(favourites.size == 0)
        adapter = FavouriteProductsAdapter(ApplicationController.getContext(), this)
        adapter.pendingProducts = favourites
        adapter.replaceFavourites(favourites)
    }

    // Toggles the favourite flag; the last favourite cannot be removed.
    override fun onItem(product: ValveDevice) {
        val userProfile = readUserInfo()
        product.setFlagged(!product.isFlagged)
        repository.setFavourite(product.isFlagged, product.hostAddress)
        // Example: unflagging the only favourite leaves a count of 0, so the flag is set back to
        // true, stored again, and allOff tells the view.
        if (repository.getFavouriteProducts(userProfile?.id!!).size == 0) {
            product.setFlagged(true)
            repository.setFavourite(product.isFlagged, product.hostAddress)
            allOff.value = true
        }
        isUpdating.set(true)
        adapter.notifyDataSetChanged()
        changed.value = true
    }
}
