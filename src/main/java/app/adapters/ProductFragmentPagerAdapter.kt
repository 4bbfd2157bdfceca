/*
 * Builds one ProductControlFragment page per outlet of a ValveDevice. The page count is taken from
 * product.outletIndex, and the tab titles come from outletsTitle. Each page receives the product
 * and its outlet position in a Bundle, plus the BLE manager when one was given.
 * FragmentPagerAdapter calls getItem only when no fragment exists yet for that position.
 */
package app.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.duration.ProductControlFragment
import app.network2.BleIOManager
import app.product.ValveDevice

/**
 * fragmentManager must be non-null, or the !! throws NullPointerException during construction.
 */
class ProductFragmentPagerAdapter(product: ValveDevice, fragmentManager: FragmentManager?, bleConnectionManager: BleIOManager?,
                                  outletsTitle: ArrayList<String>) :
    FragmentPagerAdapter(fragmentManager!!) {
    /**
     * Read once at construction, so a later change to outletIndex does not alter the page count.
     */
    private val count = product.outletIndex
    private val product: ValveDevice = product
    private val bleConnectionManager = bleConnectionManager
    private val outletsTitle = outletsTitle


    private fun createOutletFragment(position: Int): Fragment {
        val productControlFragment = ProductControlFragment()
            val bundle = Bundle()
            bundle.putParcelable("PRODUCT_MODEL", product)
            // The outlet number equals the zero-based page position: page 0 carries OUTLET_NO 0.
            bundle.putInt("OUTLET_NO", position)
            productControlFragment.arguments = bundle
            // With a null manager the fragment is returned without setBleManager being called.
            bleConnectionManager?.let {
                productControlFragment.setBleManager(it)
            }
        return productControlFragment
    }

    override fun getCount(): Int {
        return count
    }

    override fun getPageTitle(position: Int): CharSequence {
        // outletsTitle needs at least count entries. For example, a count of 3 with two titles
        // throws IndexOutOfBoundsException when position 2 is asked for.
        return outletsTitle[position]
    }

    override fun getItem(position: Int): Fragment {
        return createOutletFragment(position)
    }
}
