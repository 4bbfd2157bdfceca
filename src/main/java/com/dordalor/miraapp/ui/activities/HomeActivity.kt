package com.dordalor.miraapp.ui.activities

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.analytics2.DbPreferenceStore
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.base.SessionManager
import app.databinding.ActivityHomeBinding
import app.db.PairedProductDao
import app.duration.NoProductFragment
import app.duration.PairedProductsFragment
import app.platinum.PlatinumStore
import app.product.ValveDevice
import app.viewmodel2.HomeViewModel
import app.viewmodel2.ProductResetViewModel
import com.dordalor.miraapp.ui.platinum.control.PlatinumProductControlActivity
import com.dordalor.miraapp.widget.PairProductListWidget
import uk.co.mirashowers.R

/**
 * The home screen: the paired products (or the no-product screen when there are none) with the
 * weather in their toolbar. Its toolbar leads to help and support and to the profile, a product
 * opens its control screen, and the add button leads to pairing. Started with PRODUCT_MODEL (the
 * widget) or device_id (a notification, through the splash), it opens that product at once.
 */
class HomeActivity : BaseActivity() {

    private lateinit var binding: ActivityHomeBinding
    private var homeViewModel: HomeViewModel? = null
    private lateinit var resetViewModel: ProductResetViewModel
    private var pairedFragment: PairedProductsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        // Renews the user's token silently, as every screen's REST calls need it.
        homeViewModel = HomeViewModel(this)
        homeViewModel!!.createAuthApplication()
        resetViewModel = ProductResetViewModel()
        observeProductRemoval()
        SessionManager.logoutState.observe(this) { expired -> if (expired == true) showSessionExpired() }
        // The Wi-Fi products come from the REST server; the list is shown again when they arrive.
        homeViewModel!!.loadWifiProducts()
        showPairedProducts()
        openProductFromExtras()
        PlatinumStore.getOutletsTwoLiveData().observe(this) { wifi -> if (wifi != null) { showPairedProducts(); openProductFromExtras(wifi) } }
    }

    override fun onResume() {
        super.onResume()
        // A product paired meanwhile replaces the no-product screen by the list.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) is NoProductFragment) {
            showPairedProducts()
        }
    }

    private fun showPairedProducts() {
        val fragment = PairedProductsFragment()
        pairedFragment = fragment
        ScreenNavigator.replaceFragment(supportFragmentManager, R.id.fragment_container, fragment, false, null, null)
        fragment.unpairRequest.observe(this) { product -> product?.let { openProduct(it, null) } }
        fragment.productSelected.observe(this) { product -> product?.let { openProduct(it, null) } }
        fragment.navigateHome.observe(this) { add -> if (add == true) { fragment.navigateHome.value = false; openDiscovery() } }
        fragment.connected.observe(this) { help -> if (help == true) { fragment.connected.value = false; openHelp() } }
        fragment.offline.observe(this) { profile -> if (profile == true) { fragment.offline.value = false; openProfile() } }
        fragment.pairing.observe(this) { empty -> if (empty == true) { fragment.pairing.value = false; showNoProduct() } }
        fragment.productUnpaired.observe(this) { changed -> if (changed == true) updateWidget() }
        fragment.removalCompleted.observe(this) { changed -> if (changed == true) updateWidget() }
        // Wi-Fi products the user owns are reset and removed in the cloud first.
        fragment.productDeleteRequest.observe(this) { product ->
            if (product?.hostAddress != null) {
                val keepHistory = DbPreferenceStore.getBoolean(this, "REMOVE_USAGE_HISTORY", true)
                resetViewModel.factoryReset(keepHistory, product)
            }
        }
    }

    private fun showNoProduct() {
        val fragment = NoProductFragment()
        pairedFragment = null
        ScreenNavigator.replaceFragment(supportFragmentManager, R.id.fragment_container, fragment, false, null, null)
        fragment.getConnectedEvent().observe(this) { add -> if (add == true) { fragment.getConnectedEvent().value = false; openDiscovery() } }
        fragment.getDismissEvent().observe(this) { help -> if (help == true) { fragment.getDismissEvent().value = false; openHelp() } }
        fragment.getRefreshEvent().observe(this) { profile -> if (profile == true) { fragment.getRefreshEvent().value = false; openProfile() } }
    }

    private fun observeProductRemoval() {
        showsProgressOf(resetViewModel.loadingState, resetViewModel.errorMessage)
        resetViewModel.removedProduct.observe(this) { product ->
            pairedFragment?.onProductRemoved(product)
            updateWidget()
            // The server's list no longer holds it: read again, or home would show it again when it comes back.
            homeViewModel!!.loadWifiProducts()
        }
    }

    /** Wi-Fi products (UI type 81) have their own control screen. */
    private fun openProduct(product: ValveDevice, notification: Bundle?) {
        val bundle = Bundle()
        notification?.let { bundle.putAll(it) }
        bundle.putParcelable("PRODUCT_MODEL", product)
        val target = if (product.typeValue?.uiTypeId == 81) PlatinumProductControlActivity::class.java else ProductControlActivity::class.java
        startScreen(this, target, bundle)
    }

    /** Bluetooth products are looked up in the paired store at once, Wi-Fi ones when the server's list arrives. */
    private fun openProductFromExtras(wifi: List<ValveDevice>? = null) {
        val extras = intent.extras ?: return
        if (wifi == null) extras.getParcelable<ValveDevice>("PRODUCT_MODEL")?.let { intent.removeExtra("PRODUCT_MODEL"); return openProduct(it, null) }
        val deviceId = extras.getString("device_id") ?: return
        val product = (wifi ?: PairedProductDao(this).getAllProducts()).firstOrNull { it.info?.deviceId == deviceId } ?: return
        DbPreferenceStore.putString(this, "device_id", deviceId)
        DbPreferenceStore.putBoolean(this, "KEY_IS_NOTIFICATION", true)
        DbPreferenceStore.putString(this, "notification_type", extras.getString("notification_type").toString())
        // Opened once: a list read again later does not open it again.
        intent.removeExtra("device_id")
        openProduct(product, extras)
    }

    private fun openDiscovery() {
        val bundle = Bundle()
        bundle.putString("BACK_VISIBLE", "TRUE")
        startScreen(this, DiscoverDeviceActivity::class.java, bundle)
    }

    private fun openHelp() = startScreen(this, HelpAndSupportActivity::class.java, null)

    private fun openProfile() = startScreen(this, ProfileActivity::class.java, null)

    /** The widget shows the favourite products, which pairing and removal change. */
    private fun updateWidget() {
        val intent = Intent(this, PairProductListWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(this)
            .getAppWidgetIds(ComponentName(this, PairProductListWidget::class.java)))
        sendBroadcast(intent)
    }

    private fun showSessionExpired() {
        DialogHelper.showSingleOptionAlert(this, getString(R.string.error_message),
            getString(R.string.your_session_has_been_expired), getString(R.string.ok), object : DialogHelper.AlertListener {
                override fun onPositive(text: String?) {
                    SessionManager.resetAppState(false)
                    val bundle = Bundle()
                    bundle.putString("CALL_LOGIN_API", "FALSE")
                    gotoActivityAndClearStack(this@HomeActivity, AzureLoginActivity::class.java, bundle)
                }

                override fun onNegative(text: String?) {}
            })
    }
}
