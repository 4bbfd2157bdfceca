package app.product

import androidx.databinding.ObservableField
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Maps product type ids to drawable resource ids. Each lookup stores its match in an
 * observable field and returns the field's current value.
 */
class ProductIconMapper {

    /**
     * Every lookup shares this field. A type with no match returns whatever the previous lookup of
     * any kind stored, or null if nothing has matched yet.
     */
    private val iconId = ObservableField<Int>()

    /** Stores the id when one matched; returns the current value either way. */
    private fun publish(id: Int?): Int? {
        // A null id leaves the field as it is, which is why misses return the earlier value.
        if (id != null) iconId.set(id)
        return iconId.get()
    }

    /** Sets the family code for the given type id; other types leave the product unchanged. */
    fun applyTypeToProduct(type: Int, product: ValveDevice): ValveDevice {
        // Unmatched types return before familyInfo is touched, so only 41 to 44, 73 to 76 and 63
        // need a non-null familyInfo. The product is changed in place and the same instance is
        // returned.
        val family = when (type) {
            41, 42, 43, 44 -> 1
            73, 74, 75, 76 -> 6
            63 -> 0
            else -> return product
        }
        product.familyInfo!!.familyCode = family
        return product
    }

    /** Outlet label (literal or localized) to outlet icon. */
    fun iconForOutletName(name: String): Int? {
        // Accepts both the literal labels from ShowerProduct.getOutletLabel and the localized
        // strings. A name with no match keeps the previous icon.
        if (name == "Overhead" || name == ApplicationController.context!!.getString(R.string.shower))
            iconId.set(R.drawable.overhead_icon)
        else if (name == "Hand Shower" || name == ApplicationController.context!!.getString(R.string.hand_shower))
            iconId.set(R.drawable.handshower_icon)
        else if (name == "Bath Filler" || name == ApplicationController.context!!.getString(R.string.bath_fill))
            iconId.set(R.drawable.ic_bathfiller_icon)
        return iconId.get()
    }

    /** Home dial icon. */
    fun homeDialIcon(type: Int, product: ValveDevice): Int? = publish(when (type) {
        // Only outletIndex 1 counts as single outlet. Any other value, including 0, gets the dual
        // drawable.
        81 -> if (product.outletIndex == 1) R.drawable.platinum_single_outlet
              else R.drawable.platinum_dual_outlet
        // Types 73 to 76 share icons with 41 to 44, though applyTypeToProduct gives them a
        // different family code.
        41, 73 -> R.drawable.home_dial_s
        42, 74 -> R.drawable.home_dial_ss
        43, 75 -> R.drawable.home_dial_b
        44, 76 -> R.drawable.home_dial_sb
        63 -> if (product.outletIndex == 1) R.drawable.home_single_outlet_dial_activate
              else R.drawable.home_daul_outlet_dial_activate
        else -> null
    })

    /** Mode dial error icon. */
    fun modeErrorIcon(type: Int, outlet: Int): Int? = publish(when (type) {
        41, 73 -> R.drawable.mode_ng_single_error
        43, 75 -> R.drawable.mode_ng_single_bath_error
        42, 74 -> R.drawable.mode_ng_dual_error
        44, 76 -> R.drawable.mode_ng_bsm_error
        // Here the dual choice depends on outlet == 2. Outlet 1 and any other value get the
        // single-outlet error drawable.
        63 -> if (outlet == 2) R.drawable.activate_error_dual
              else R.drawable.single_outlet_error
        else -> null
    })

    /** Mode dial icon. */
    fun modeIcon(type: Int, product: ValveDevice): Int? = publish(when (type) {
        41, 73 -> R.drawable.mode_s
        42, 74 -> R.drawable.mode_ds
        43, 75 -> R.drawable.mode_b
        44, 76 -> R.drawable.mode_bs
        63 -> if (product.outletIndex == 1) R.drawable.act_shower_s
              else R.drawable.act_shower_d
        81 -> if (product.outletIndex == 1) R.drawable.plt_shower_s
              else R.drawable.plt_shower_d
        else -> null
    })

    /** Product-name label icon. */
    fun productNameIcon(type: Int, product: ValveDevice): Int? = publish(when (type) {
        41, 73 ->
            R.drawable.legacy_product_name_single_shower
        42, 74 ->
            R.drawable.legacy_product_name_shower_shower
        43, 75 -> R.drawable.legacy_product_name_single_bath
        44, 76 ->
            R.drawable.legacy_product_name_shower_bath
        63 -> if (product.outletIndex == 1) R.drawable.activate_single_outlet
              else R.drawable.activate_dual_shower
        81 -> if (product.outletIndex == 1) R.drawable.platinum_name_single_shower
              else R.drawable.platinum_name_dual_shower
        else -> null
    })

    /** Offline icon; only the platinum type has one. */
    fun offlineIcon(type: Int, outlet: Int): Int? {
        // Types other than 81 return the previous icon unchanged.
        if (type == 81) {
            if (outlet == 1) iconId.set(R.drawable.platinum_single_shower_offline)
            else iconId.set(R.drawable.platinum_dual_shower_offline)
        }
        return iconId.get()
    }

    /** Pairing-flow icon by product type. */
    fun pairIcon(type: Int): Int? = publish(when (type) {
        41, 73 -> R.drawable.pair_product_single_shower_legacy
        42, 74 ->
            R.drawable.pair_product_shower_shower_legacy
        43, 75 ->
            R.drawable.pair_product_single_bath_legacy
        44, 76 ->
            R.drawable.pair_product_bath_shower_legacy
        else -> null
    })
}
