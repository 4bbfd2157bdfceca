package com.dordalor.miraapp.ui.activities

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import app.databinding.ActionPanelBinding
import app.databinding.AddDeviceBinding
import app.databinding.DeviceInfoBinding
import app.databinding.FragmentConnectSmartProductBinding
import app.databinding.InfoBinding
import app.databinding.LottieAnimationBinding
import app.duration.ConnectSmartProductFragment
import app.duration.ConnectToSmartHomeFragment
import app.duration.DeviceAuthoriseFragment
import app.duration.SmartHomeInstructionFragment
import app.duration.WifiPasswordFragment
import app.duration.WifiSettingFragment
import app.network.awaitMain
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import standin.StandInHosts
import standin.ble.Shower
import uk.co.mirashowers.R
import java.util.function.Consumer

/**
 * Goes through the Wi-Fi setup [screen] (not yet created, as pairing opens it) as a user does: the phone on its home Wi-Fi
 * "HomeNet", the stand-in product's access point [accessPoint] around; the settings join it, the product's controller
 * accepts the phone, the home network's password "Home-Pass-1" goes to the product, whose Bluetooth [shower] (if given)
 * then reports its Wi-Fi module joined to the network. Returns the naming screen it opens.
 */
fun throughWifiSetup(hosts: StandInHosts, screen: ActivityController<WifiProvisioningActivity>, accessPoint: String, shower: Shower? = null): Intent {
    val app = RuntimeEnvironment.getApplication()
    val nextScreen = { shadowOf(app).nextStartedActivity }
    hosts.product.setUp(accessPoint, "GCS", "2.1.0", 2, false, shower?.let { Consumer(it::join) })
    // Pairing asked for the location permission a Bluetooth scan needs.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    val wifi = app.getSystemService(WifiManager::class.java)!!
    val home = wifi.addNetwork(WifiConfiguration().apply { SSID = "\"HomeNet\""; BSSID = "02:00:00:00:00:01" })
    wifi.enableNetwork(home, true)
    wifi.reconnect()
    shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance(accessPoint, "02:00:00:00:00:42", "", -40, 2412)))
    shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    val provisioning = screen.setup().get()

    provisioning.shown<ConnectToSmartHomeFragment, ActionPanelBinding>().actionButton.performClick()
    provisioning.shown<SmartHomeInstructionFragment, DeviceInfoBinding>().actionButton.performClick()
    val connect = provisioning.shown<ConnectSmartProductFragment, FragmentConnectSmartProductBinding>()
    awaitMain("the power-off wait") { connect.actionButton.takeIf { it.isEnabled } }.performClick()
    val join = provisioning.shown<WifiSettingFragment, InfoBinding>()
    join.button1.performClick()
    awaitMain("the settings") { nextScreen()?.action?.takeIf { it.startsWith("android.settings.") } }
    // In the settings the phone joins the product's access point, then comes back.
    val joined = wifi.addNetwork(WifiConfiguration().apply { SSID = "\"$accessPoint\""; BSSID = "02:00:00:00:00:42" })
    wifi.enableNetwork(joined, true)
    wifi.reconnect()
    screen.pause().resume()
    awaitMain("the product's access point") { join.button2.takeIf { it.isEnabled } }.performClick()
    val authorise = provisioning.shown<DeviceAuthoriseFragment, LottieAnimationBinding>()
    val prompt = app.getString(R.string.please_check_your_product_controller_screen_and_accept_the_request)
    awaitMain("the request on the product's controller") { authorise.captionText.text.toString().takeIf { it == prompt } }
    hosts.product.acceptOnController()
    val password = provisioning.shown<WifiPasswordFragment, AddDeviceBinding>()
    password.passwordInput.setText("Home-Pass-1")
    password.actionButton.performClick()
    return awaitMain("the naming screen") { nextScreen()?.takeIf { it.component?.className == ProductNameActivity::class.java.name } }
}

/** The binding of the screen [T] once the activity shows it. */
private inline fun <reified T : Fragment, B : ViewDataBinding> AppCompatActivity.shown(): B =
    DataBindingUtil.getBinding(awaitMain(T::class.java.simpleName) {
        (supportFragmentManager.findFragmentById(R.id.fragment_container) as? T)?.view })!!
