package com.dordalor.miraapp.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.databinding.ContainerBinding
import app.duration.PairingProductNameFragment
import app.duration.WifiProductNameFragment
import app.product.ValveDevice
import uk.co.mirashowers.R

/**
 * Names a paired product. Takes PRODUCT_MODEL and the Boolean flags IS_NAVIGATE_FROM_SETTING,
 * SHOW_ANIMATION and IS_NAVIGATE_FROM_PAIRING_PROCESS; with IS_NAVIGATE_FROM_WIFI "TRUE" (a product
 * just put on Wi-Fi) the name goes to the cloud and setup goes on with the data permissions and
 * the firmware, otherwise the name is written to the product over Bluetooth.
 */
class ProductNameActivity : BaseActivity() {

    private lateinit var binding: ContainerBinding
    private var product: ValveDevice? = null
    private var fromSetting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_product_name)
        val extras = intent.extras ?: Bundle()
        product = extras.getParcelable("PRODUCT_MODEL")
        fromSetting = extras.getBoolean("IS_NAVIGATE_FROM_SETTING")
        // A rename from the settings takes the pairing form (which renames a product on Wi-Fi at the server too); the Wi-Fi form names a product just set up.
        if (extras.getString("IS_NAVIGATE_FROM_WIFI") == "TRUE" && !fromSetting) showWifiName(extras) else showPairingName(extras)
    }

    private fun showPairingName(extras: Bundle) {
        val fragment = PairingProductNameFragment()
        fragment.nextEvent.observe(this) { saved -> if (saved == true) openHome() }
        fragment.settingNextEvent.observe(this) { saved -> if (saved == true) finish() }
        // A valid name typed in settings is saved at once.
        fragment.saveEvent.observe(this) { save -> if (save == true) { fragment.saveEvent.value = false; fragment.syncEvent.value = true } }
        fragment.loadingEvent.observe(this) { failed -> if (failed == true) { fragment.loadingEvent.value = false; offerRetry(fragment) } }
        fragment.connectEvent.observe(this) { failed -> if (failed == true) { fragment.connectEvent.value = false; offerRetry(fragment) } }
        fragment.errorEvent.observe(this) { failed -> if (failed == true) { fragment.errorEvent.value = false; offerRetry(fragment) } }
        fragment.pairEvent.observe(this) { failed -> if (failed == true) { fragment.pairEvent.value = false; showFailure(getString(R.string.alert_error_desc)) } }
        fragment.confirmEvent.observe(this) { failed -> if (failed == true) { fragment.confirmEvent.value = false; showFailure(getString(R.string.alert_error_desc)) } }
        fragment.doneEvent.observe(this) { offline -> if (offline == true) { fragment.doneEvent.value = false; showFailure(getString(R.string.network_error_message)) } }
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.container.id, fragment, false, null, extras)
    }

    private fun showWifiName(extras: Bundle) {
        val fragment = WifiProductNameFragment()
        val args = Bundle(extras)
        // The fragment reads the Wi-Fi flag as a Boolean.
        args.putBoolean("IS_NAVIGATE_FROM_WIFI", true)
        fragment.navigateEvent.observe(this) { named ->
            if (named == true) {
                fragment.navigateEvent.value = false
                // The fragment publishes the name it goes on with right after this event.
                fragment.productName.observe(this) { name -> if (!name.isNullOrEmpty()) openFirmwareUpdate(name) }
            }
        }
        fragment.finishEvent.observe(this) { timedOut -> if (timedOut == true) openHome() }
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.container.id, fragment, false, null, args)
    }

    /** Wi-Fi setup goes on: the data permissions, then the firmware check. */
    private fun openFirmwareUpdate(logicalName: String) {
        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", product)
        bundle.putString("IS_NAVIGATE_FROM_SETTING", "FALSE")
        bundle.putString("IS_NAVIGATE_FROM_WIFI", "TRUE")
        bundle.putString("IS_NAVIGATE_FROM_TECHNICAL_INFO", "FALSE")
        bundle.putString("LOGICAL_NAME", logicalName)
        startActivityAndFinish(this, FirmwareUpdateActivity::class.java, bundle)
    }

    private fun offerRetry(fragment: PairingProductNameFragment) {
        DialogHelper.showConfirmDialog(this, getString(R.string.alert_error), getString(R.string.alert_error_desc),
            getString(R.string.try_again), getString(R.string.cancel), object : DialogHelper.AlertListener {
                override fun onPositive(text: String?) { fragment.retryEvent.value = true }
                override fun onNegative(text: String?) {}
            })
    }

    private fun showFailure(message: String) {
        DialogHelper.showError(this, getString(R.string.alert_error), message, null)
    }

    private fun openHome() = gotoActivityAndClearStack(this, HomeActivity::class.java, null)
}
