/*
 * Backs one row in a list of favourite valve devices. At construction it fills data-binding fields
 * with a subtitle chosen by a priority chain, the result of ProductIconMapper.modeIcon stored in
 * price, and a star drawable chosen by the flagged state. Tapping the wishlist action counts the
 * current user's favourites through the DAO, using the id from the user_info preference, and
 * forwards the product to the item listener only when the limit allows it.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.callbacks.ItemListener
import app.db.FavouriteProductDao
import app.product.ProductFamily
import app.product.ProductIconMapper
import app.product.ShowerProduct
import app.product.ValveDevice
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class FavouriteProductItemViewModel(private val product: ValveDevice, itemClickListener: ItemListener) : ViewModel() {

    val loading = ObservableField<Boolean>()
    val subtitle = ObservableField<String>("")
    private val productData = ObservableField<ValveDevice>()
    val price = ObservableField<Int>()
    val starIcon = ObservableField<Int>()

    /**
     * Each row builds its own DAO from the application context.
     */
    private val wishlistRepository: FavouriteProductDao = FavouriteProductDao(ApplicationController.getContext())

    /**
     * The fields are filled once here and are not refreshed if the product changes later.
     */
    init {
        productData.set(product)
        updateSubtitle()
        updatePrice()
        updateStarIcon()
    }

    private fun updateStarIcon() {
        starIcon.set(if(product.isFlagged) R.drawable.star_selected else R.drawable.star_not_selected)
    }

    private fun updatePrice() {
        // typeValue is asserted non-null, so a product without it throws while the row is being
        // built.
        price.set(ProductIconMapper().modeIcon(product.typeValue!!.uiTypeId, product))
    }

    private val clickListener: ItemListener = itemClickListener

    private fun updateSubtitle() {
        val info = product.info
        val sn = product.serialNumber
        val knownAs = product.valveName
        // Subtitle priority: the Wi-Fi logical name, then the valve name, then the serial number
        // (family code other than 1), then the family name, and finally the mode name. A null
        // logicalName falls through to the next option.
        if (info != null && !info.logicalName.isNullOrEmpty() && info.isWiFiAvailable) {
            subtitle.set(info.logicalName!!)
        } else if (!sn.isNullOrEmpty() && !knownAs.isNullOrEmpty()) {
            subtitle.set(knownAs)
        } else if (sn.isNullOrEmpty() && !knownAs.isNullOrEmpty()) {
            subtitle.set(knownAs)
        } else {
            // This branch runs only when knownAs is empty, and family is asserted non-null. For
            // example, sn "A1" with familyCode 2 shows "A1", but with familyCode 1 it falls
            // through to the mode name.
            val family = product.family!!
            if (!sn.isNullOrEmpty() && knownAs.isNullOrEmpty() && family.familyCode != 1) {
                subtitle.set(sn)
            } else if (family.familyCode != 1) {
                subtitle.set(ProductFamily.CREATOR.familyName(product.familyInfo?.familyValue!!))
            } else {
                subtitle.set(ShowerProduct.CREATOR.getModeName(product.type!!.code))
            }
        }
    }

    fun onAddToWishlist() {
        // A tap is forwarded when the user has fewer than 3 favourites or this product is already
        // flagged. For example, 2 favourites forwards the tap, while 3 favourites with the product
        // unflagged ignores it. A missing profile or id throws.
        if (wishlistRepository.getFavouriteProducts(loadUserInfo()?.id!!).size < 3 || product.isFlagged) {
            // A flagged product is blocked only when the count exceeds 3, so at exactly 3 its tap
            // still goes through.
            if (wishlistRepository.getFavouriteProducts(loadUserInfo()?.id!!).size > 3 && product.isFlagged) return
            clickListener.onItem(product)
        }
    }
    private fun loadUserInfo(): UserProfile? {
        // Returns whatever Gson parses from user_info, and callers assert the id non-null.
        return Gson().fromJson(DbPreferenceStore.getString(ApplicationController.getContext(), "user_info", ""), UserProfile::class.java)
    }

}
