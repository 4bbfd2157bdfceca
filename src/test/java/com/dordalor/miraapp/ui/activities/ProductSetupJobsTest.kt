/*
 * Runs the Bluetooth and Wi-Fi product setup, help and voice-control screens as real activities
 * under Robolectric. Each screen is opened with the extras its caller passes, and the tests check
 * what reaches the REST hosts WithStandIns starts and what the screens then show or start. The
 * private helpers open an activity with extras, find the fragment in R.id.fragment_container, wait
 * on the main looper for a fragment whose view exists, and fetch its data binding. Cases that need
 * a shower connect a ShowerLink first and close it at the end to stop the poller. Customers are
 * signed in by storing a StandInCustomer session before the first screen opens.
 */
package com.dordalor.miraapp.ui.activities

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.view.KeyEvent
import app.duration.ConnectToSmartHomeFragment
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import android.widget.Button
import android.widget.TextView
import android.net.Uri
import android.content.Context
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.pm.verify.domain.DomainVerificationUserState
import android.os.Process
import android.os.UserHandle
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.lang.reflect.Proxy
import java.util.UUID
import android.view.View
import android.webkit.WebResourceRequest
import app.analytics2.DbPreferenceStore
import app.databinding.ActionDialogBinding
import app.databinding.CheckBoxRowBinding
import app.databinding.DialogActionBinding
import app.databinding.FragmentPlatinumProductNameBinding
import app.databinding.InputFormBinding
import app.databinding.PlatinumDataPermissionBinding
import app.cyritix.PlatinumCyriTixFragment
import app.input.WifiPasswordFragment
import app.provisioning.ProvisioningStepsFragment
import app.provisioning.ProvisioningViewModel
import app.platinum.firmwareupdate.FirmwareUpdateFragment as WifiFirmwareUpdateFragment
import com.dordalor.miraapp.ui.platinum.provisioning.PlatinumWifiProvisioningActivity
import platinum.product.PlatinumProductNameFragment
import ui.platinum.datapermission.PlatinumDataPermissionFragment
import app.databinding.FragmentInstallationHelpBindingBase
import app.databinding.ContactUsBinding
import app.databinding.FragmentRegisterGuaranteeBinding
import app.databinding.SwitchRowBinding
import app.databinding.ToolbarWithBackBinding
import app.auth.InstalledAppsChecker
import app.databinding.FragmentConnectToVoiceCommandBinding
import app.databinding.WebPageBinding
import app.databinding.DualViewRowBinding
import app.databinding.FragmentNoProductConnectedBinding
import app.databinding.FragmentSendFeedbackBinding
import app.databinding.SwitchSettingsBinding
import app.db.PairedProductDao
import app.duration.AlexaLinkingFragment
import app.duration.AppAnalyticsFragment
import app.duration.ContactUsFragment
import app.duration.InstallationHelpFragment
import app.duration.RegisterGuaranteeFragment
import app.duration.DataPermissionFragment
import app.duration.VoiceCommandFragment
import app.duration.DemoModeFragment
import app.duration.FirmwareUpdateFragment
import app.duration.HelpAndSupportFragment
import app.duration.NoProductFragment
import app.duration.SendFeedbackFragment
import app.network.StandInCustomer
import app.network.awaitMain
import app.product.DeviceInfo
import app.product.ProductFamily
import app.product.ShowerProduct
import app.product.ValveDevice
import app.viewmodel2.PairingViewModel
import app.viewmodel2.GatewayConnectViewModel
import app.duration.DeviceAuthoriseFragment
import app.databinding.LottieAnimationBinding
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertNull
import app.viewmodel2.ShowerLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import com.dordalor.miraapp.ui.platinum.control.PlatinumProductControlActivity
import com.dordalor.miraapp.ui.platinum.PushNotificationService
import com.google.firebase.messaging.FirebaseMessagingService
import standin.ble.Shower
import uk.co.mirashowers.R

/**
 * The Bluetooth product's setup jobs, the help screens' jobs and voice control, each driven from the activity the app
 * opens it in, with the extras its caller passes, through the screens' own view models to the REST stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ProductSetupJobsTest : WithStandIns() {

    /**
     * setup() takes the activity through create, start and resume, so its first fragment is
     * committed when this returns; a null bundle adds no extras.
     */
    private inline fun <reified T : AppCompatActivity> open(extras: Bundle?): T =
        Robolectric.buildActivity(T::class.java, Intent(app, T::class.java).apply { extras?.let { putExtras(it) } }).setup().get()

    private fun shown(activity: AppCompatActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Waits until the container holds a T whose view is created, because binding() needs
     * requireView(); the class's simple name labels the wait.
     */
    private inline fun <reified T : Fragment> awaitScreen(activity: AppCompatActivity): T =
        awaitMain(T::class.java.simpleName) { (shown(activity) as? T)?.takeIf { it.view != null } }

    /**
     * The !! throws if the fragment's view was not inflated through data binding.
     */
    private fun <B : ViewDataBinding> binding(screen: Fragment): B = DataBindingUtil.getBinding(screen.requireView())!!

    @Test
    fun j10_theProductJoinsTheHomeWifiAndIsProvisionedForTheCustomer() {
        // connect() returns only after the poller has published the shower's first status, so the
        // setup starts on a live link.
        val link = ShowerLink(Shower(Shower.GCS, 2, "12345"), "00:11:22:33:44:55", "ABCDE004A#12345").connect()
        // Paired, it holds the name the shower keeps.
        link.product.valveName = "Bathroom"
        // The session stored here supplies the user id that must come back as the profile's
        // tenantid below.
        val customer = StandInCustomer(hosts, "setup@example.org").apply { storeSession(app) }
        // As the pairing screens open it (DiscoverDeviceActivity).
        val naming = throughWifiSetup(hosts, Robolectric.buildActivity(WifiProvisioningActivity::class.java, Intent(app, WifiProvisioningActivity::class.java).putExtras(
            bundleOf("PRODUCT_MODEL" to link.product, "IS_NAVIGATE_FROM_PAIRING_PROCESS" to true,
                "IS_NAVIGATE_FROM_SETTING" to false, "IS_PROVISIONING_FAILED" to false))), "act-sio-0042")
        assertEquals("TRUE", naming.getStringExtra("IS_NAVIGATE_FROM_WIFI"))
        val profile = hosts.product.profile()!!
        // The product's profile must hold the customer's id as tenant and the home network's name
        // and key, in that order.
        assertEquals(listOf(customer.userId, "HomeNet", "Home-Pass-1"), listOf("tenantid", "networkname", "securitykey").map { profile[it].asString })
        // WifiManager reports the SSID quoted, hence the quotes are stripped before comparing with
        // "HomeNet".
        assertEquals("HomeNet", app.getSystemService(WifiManager::class.java)!!.connectionInfo.ssid.replace("\"", ""))
        // The server's provisioning record, addressed by the access-point id and the user id, must
        // say provisioned.
        val cloud = customer.call("GET", "/devices/api/v1/device-management/device-provisioning/act-sio-0042/${customer.userId}")
        assertTrue(StandInCustomer.json(cloud)["provisioned"].asBoolean)

        // The naming step puts the product in the customer's home under its name, then goes on to data permissions and the
        // firmware check.
        Robolectric.buildActivity(ProductNameActivity::class.java, naming).setup()
        // The naming step starts FirmwareUpdateActivity, whose first screen is the data
        // permissions one, handled further down.
        val update = awaitMain("the data permissions") { nextScreen()?.takeIf { it.component?.className == FirmwareUpdateActivity::class.java.name } }
        assertEquals("Bathroom", update.getStringExtra("LOGICAL_NAME"))
        val listed = StandInCustomer.json(customer.call("GET", "/devices/api/v1/device-management/customer-device/${customer.userId}"))
        // single() requires the first home to list exactly one device, named "Bathroom" as set
        // before setup.
        assertEquals("Bathroom", listed["customerHome"].asJsonArray[0].asJsonObject["devices"].asJsonArray.single().asJsonObject["logicalName"].asString)
        val setup = Robolectric.buildActivity(FirmwareUpdateActivity::class.java, update).setup().get()
        // The permission screen's action button moves on to the firmware screen, which only has to
        // appear.
        binding<SwitchSettingsBinding>(awaitScreen<DataPermissionFragment>(setup)).actionButton.performClick()
        awaitScreen<FirmwareUpdateFragment>(setup)
        link.close()
    }

    @Test
    fun j10_backOnTheFirstWifiSetupScreenLeavesTheSetup() {
        val link = ShowerLink(Shower(Shower.GCS, 2, "12345"), "00:11:22:33:44:55", "ABCDE004A#12345").connect()
        StandInCustomer(hosts, "setup@example.org").apply { storeSession(app) }
        // As pairing leaves the phone: location allowed, Bluetooth on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Opened with the extras pairing passes; its first screen is ConnectToSmartHomeFragment.
        val setup = open<WifiProvisioningActivity>(bundleOf("PRODUCT_MODEL" to link.product, "IS_NAVIGATE_FROM_PAIRING_PROCESS" to true,
            "IS_NAVIGATE_FROM_SETTING" to false, "IS_PROVISIONING_FAILED" to false))
        awaitScreen<ConnectToSmartHomeFragment>(setup)
        // A full back press, down then up, is dispatched to the activity; on this first screen it
        // must finish the setup.
        setup.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        setup.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(setup.isFinishing)
        link.close()
    }

    /** The phone on the access point [name] of the stand-in product, in setup mode and not yet accepted on its controller. */
    private fun onProductAccessPoint(name: String) {
        // The phone is then joined to a Wi-Fi network of the same name, which is how the app sees
        // it is on the product.
        hosts.product.setUp(name, "GCS", "2.1.0", 2, false, null)
        app.getSystemService(WifiManager::class.java)!!.run {
            // The SSID is quoted as Android stores it, and enableNetwork with true followed by
            // reconnect makes it the connected network.
            enableNetwork(addNetwork(WifiConfiguration().apply { SSID = "\"$name\""; BSSID = "02:00:00:00:00:42" }), true)
            reconnect()
        }
    }

    /** Runs the main looper through [seconds] of its clock, a tenth of a second a round, the stand-ins answering in between. */
    private fun passing(seconds: Int) = repeat(seconds * 10) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /**
     * The text the authorise flow shows while it waits for the controller; the leaving test waits
     * for it.
     */
    private val acceptPrompt get() = app.getString(R.string.please_check_your_product_controller_screen_and_accept_the_request)

    /** The 30 s wait for the product's controller runs out with the first ping under way; its answer that the product still waits sends no more pings. */
    @Test
    fun j10_authorisationTimingOutWithAPingUnderWayAsksTheProductNoMore() {
        onProductAccessPoint("act-sio-0042")
        // A stored GATEWAY_VERSION shows the view model's first exchange with the product is done
        // before the clock is moved.
        val gateway = GatewayConnectViewModel(Robolectric.buildActivity(Activity::class.java).setup().get(), "act-sio-0042")
        awaitMain("the product's version") { DbPreferenceStore.getString(app, "GATEWAY_VERSION", "").ifEmpty { null } }
        // The product is slow to answer the ping until the wait has run out.
        synchronized(hosts.product) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            assertEquals(true, gateway.failureState.value)
        }
        // It answers that it still waits; later the product is accepted on its controller.
        passing(1)
        // Acceptance comes after the failure, and ten further seconds give any later ping time to
        // arrive; successState must stay false.
        hosts.product.acceptOnController()
        passing(10)
        assertFalse(gateway.successState.value!!)
    }

    /** Leaving the Wi-Fi setup while the authorise screen waits for the product's controller: the product is asked no more. */
    @Test
    fun j10_leavingTheAuthoriseScreenAsksTheProductNoMore() {
        StandInCustomer(hosts, "leave@example.org").storeSession(app)
        onProductAccessPoint("act-sio-0042")
        DbPreferenceStore.putString(app, "connected_ssid", "act-sio-0042")
        // An empty ValveDevice is enough, because the authorise screen is put in directly instead
        // of being reached through the earlier screens.
        val screen = Robolectric.buildActivity(WifiProvisioningActivity::class.java, Intent(app, WifiProvisioningActivity::class.java).putExtras(bundleOf(
            "PRODUCT_MODEL" to ValveDevice(), "IS_NAVIGATE_FROM_PAIRING_PROCESS" to true, "IS_NAVIGATE_FROM_SETTING" to false, "IS_PROVISIONING_FAILED" to false))).setup()
        val authorise = DeviceAuthoriseFragment()
        // commitNow places the fragment at once, so its view and binding exist on the next line.
        screen.get().supportFragmentManager.beginTransaction().replace(R.id.fragment_container, authorise).commitNow()
        // The binding's animationState variable carries the statusMessage and successState that
        // this test watches.
        val gateway = DataBindingUtil.getBinding<LottieAnimationBinding>(authorise.requireView())!!.animationState!!
        awaitMain("the request on the product's controller") { gateway.statusMessage.get()?.takeIf { it == acceptPrompt } }

        // The activity is paused, stopped and destroyed before the product is accepted, so only a
        // leftover request could still reach the product.
        screen.pause().stop().destroy()
        hosts.product.acceptOnController()
        passing(10)
        assertFalse(gateway.successState.value!!)
    }

    @Test
    fun j18_firmwareUpdateAfterWifiSetupRunsToItsEndAtTheServer() {
        val customer = StandInCustomer(hosts, "firmware@example.org").apply { storeSession(app) }
        // The customer owns gcs-1 on GCS 1.0.0 and 1.2.0 is released, so the firmware screen has
        // an update to offer.
        customer.addProduct("gcs-1", "GCS", "1.0.0")
        hosts.devices.releaseFirmware("GCS", "1.2.0")
        // No shower is connected in this test: the product exists only as this paired row and as
        // the server's gcs-1.
        val product = ValveDevice().apply {
            address = "00:00:00:00:00:31"
            tenantId = customer.userId
            type = ShowerProduct()
            family = ProductFamily().apply { familyCode = 2 }
            info = DeviceInfo().apply { deviceId = "gcs-1"; logicalName = "Bathroom"; isWiFiAvailable = true }
        }
        PairedProductDao(app).insertProduct(product)
        // What the naming screen hands on once the product is on Wi-Fi (ProductNameActivity.openFirmwareUpdate).
        val update = open<FirmwareUpdateActivity>(Bundle().apply {
            putParcelable("PRODUCT_MODEL", product)
            putString("IS_NAVIGATE_FROM_SETTING", "FALSE")
            putString("IS_NAVIGATE_FROM_WIFI", "TRUE")
            putString("IS_NAVIGATE_FROM_TECHNICAL_INFO", "FALSE")
            putString("LOGICAL_NAME", "Bathroom")
        })
        val permissions = binding<SwitchSettingsBinding>(awaitScreen<DataPermissionFragment>(update))

        permissions.actionButton.performClick()
        val firmware = binding<ActionDialogBinding>(awaitScreen<FirmwareUpdateFragment>(update))
        // update_availables must be the title before Next starts the install.
        assertEquals(app.getString(R.string.update_availables), firmware.titleText.text.toString())
        firmware.nextButton.performClick()

        // The wait ends when the title reads success_product_updated, after which the server's
        // stored configuration must report 1.2.0.
        awaitMain("the finished update") { firmware.titleText.text.toString().takeIf { it == app.getString(R.string.success_product_updated) } }
        assertEquals("1.2.0", hosts.devices.device("gcs-1").configuration()
            .getAsJsonObject("config").getAsJsonObject("about").getAsJsonObject("firmware")["version"].asString)
    }

    /**
     * Puts the phone on HomeNet, the network these setup cases expect it to be on.
     */
    private fun joinHomeNet() = app.getSystemService(WifiManager::class.java)!!.run {
        enableNetwork(addNetwork(WifiConfiguration().apply { SSID = "\"HomeNet\""; BSSID = "02:00:00:00:00:01" }), true)
        reconnect()
    }

    /** The Wi-Fi product's setup as pairing opens it (DiscoverDeviceActivity), the phone on "HomeNet" unless not [joined], its terms accepted. */
    private fun wifiProductSetup(link: ShowerLink, joined: Boolean = true): PlatinumWifiProvisioningActivity {
        if (joined) joinHomeNet()
        val setup = open<PlatinumWifiProvisioningActivity>(bundleOf("PRODUCT_MODEL" to link.product, "IS_NAVIGATE_FROM_SETTING" to false,
            "IS_NAVIGATE_FROM_PAIRING_PROCESS" to true, "IS_PROVISIONING_FAILED" to false))
        // The terms screen comes first; its button is enabled only after the box is ticked, hence
        // the wait before the click.
        val terms = binding<CheckBoxRowBinding>(awaitScreen<PlatinumCyriTixFragment>(setup))
        terms.checkBox.isChecked = true
        // link.until drives the looper in real time, up to 20 s, while the Bluetooth side answers.
        link.until(20) { terms.rowButton.isEnabled }
        terms.rowButton.performClick()
        return setup
    }

    @Test
    fun j11_theWifiPasswordScreensBackArrowLeavesTheSetupForTheProductSearch() {
        val link = ShowerLink(Shower(Shower.GCS, 2, "PLT-0003"), "02:00:00:00:00:53", "ABCDE0051#PLT-0003").connect()
        StandInCustomer(hosts, "back@example.org").storeSession(app)
        // wifiProductSetup has accepted the terms, so the next screen awaited is the Wi-Fi
        // password one.
        val password = binding<InputFormBinding>(awaitScreen<WifiPasswordFragment>(wifiProductSetup(link)))

        // The button reads "back". Pressing it must start the product search with BACK_VISIBLE
        // "TRUE" and leave no paired product stored for this address.
        assertEquals(app.getString(R.string.back), password.backButton.text.toString())
        password.backButton.performClick()
        val search = awaitMain("the product search") { nextScreen()?.takeIf { it.component?.className == DiscoverDeviceActivity::class.java.name } }
        assertEquals("TRUE", search.getStringExtra("BACK_VISIBLE"))
        assertEquals(null, PairedProductDao(app).getProductByAddress(link.address))
        link.close()
    }

    @Test
    fun j11_withWifiOnButJoinedToNoNetworkTheSetupWaitsForTheNetworkThePhoneJoins() {
        val link = ShowerLink(Shower(Shower.GCS, 2, "PLT-0004"), "02:00:00:00:00:54", "ABCDE0051#PLT-0004").connect()
        StandInCustomer(hosts, "unjoined@example.org").storeSession(app)
        // With Wi-Fi on but joined to no network, the setup must still show the terms screen after
        // its button is pressed.
        val setup = wifiProductSetup(link, joined = false)
        link.until(3) { shown(setup) is PlatinumCyriTixFragment }

        joinHomeNet()
        // reach keeps the first password fragment with a view that it finds once HomeNet is
        // joined.
        val password = binding<InputFormBinding>(link.reach(10) { (shown(setup) as? WifiPasswordFragment)?.takeIf { it.view != null } })
        // The header names the joined network, quoted as Android reports SSIDs.
        assertTrue(password.headerText.text.toString(), password.headerText.text.contains("\"HomeNet\""))
        link.close()
    }

    @Test
    fun j11_nextWithNoConnectionAndThenOnMobileDataAsksToCheckTheInternet() {
        val link = ShowerLink(Shower(Shower.GCS, 2, "PLT-0005"), "02:00:00:00:00:55", "ABCDE0051#PLT-0005").connect()
        StandInCustomer(hosts, "offline@example.org").storeSession(app)
        // Wi-Fi is off and there is no active network, yet the setup can still be walked to the
        // password screen.
        app.getSystemService(WifiManager::class.java)!!.isWifiEnabled = false
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java)!!)
        connectivity.setActiveNetworkInfo(null)
        val password = binding<InputFormBinding>(awaitScreen<WifiPasswordFragment>(wifiProductSetup(link, joined = false)))
        password.inputField.setText("Home-Pass-1")

        // Two rounds, first with no network at all and then with a connected mobile network. Each
        // send must show the check-your-internet dialog, which is dismissed before the next round.
        for (network in listOf(null, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))) {
            connectivity.setActiveNetworkInfo(network)
            // forgotView sends the entered password, as in the other setup cases.
            password.forgotView.performClick()
            val told = awaitMain("the message") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            assertEquals(app.getString(R.string.please_check_your_internet), told.findViewById<TextView>(R.id.alert_with_ok_title)!!.text.toString())
            told.findViewById<View>(R.id.alert_with_ok_button)!!.performClick()
        }
        link.close()
    }

    @Test
    fun j11_aFirmwareUpdateFailingAtTheEndOfSetupIsTriedAgainThenSkippedForVoiceControl() {
        val link = ShowerLink(Shower(Shower.GCS, 2, "PLT-0002"), "02:00:00:00:00:52", "ABCDE0051#PLT-0002").connect()
        val customer = StandInCustomer(hosts, "update@example.org").apply { storeSession(app) }
        // PLT 1.1.0 is released before setup, so the setup ends on the firmware update screen.
        hosts.devices.releaseFirmware("PLT", "1.1.0")
        val setup = wifiProductSetup(link)
        binding<InputFormBinding>(awaitScreen<WifiPasswordFragment>(setup)).run { inputField.setText("Home-Pass-1"); forgotView.performClick() }
        // Only once the shower reports HomeNet is the product added at the server and provisioned
        // for this customer.
        link.until(20) { link.shower.ssid == "HomeNet" }
        hosts.devices.addProduct("PLT-0002", "PLT", "1.0.0", 2).provisionedFor = customer.userId
        // Each of the following screens is waited for in the same way, by its fragment's view,
        // with up to 30 s for the naming screen.
        link.reach(30) { (shown(setup) as? PlatinumProductNameFragment)?.view }
        binding<FragmentPlatinumProductNameBinding>(shown(setup)!!).run { inputField.setText("Guest Bath"); submitButton.performClick() }
        link.reach(20) { (shown(setup) as? PlatinumDataPermissionFragment)?.view }
        binding<PlatinumDataPermissionBinding>(shown(setup)!!).actionButton.performClick()
        link.reach(20) { (shown(setup) as? WifiFirmwareUpdateFragment)?.view }
        // The release is withdrawn before the product takes it: each install is refused.
        hosts.devices.releaseFirmware("PLT", "1.0.0")
        val update = binding<DialogActionBinding>(shown(setup)!!)
        val failed = app.getString(R.string.update_unsuccessful)

        // Four failures, it = 0 to 3. After each failure Next reads try again, and skip shows only
        // on the fourth (it == 3). The first three are retried.
        repeat(4) {
            link.reach(20) { update.nextButton.takeIf { it.isShown && update.titleText.text.toString() == failed } }
            assertEquals(listOf(app.getString(R.string.try_again), it == 3), listOf(update.nextButton.text.toString(), update.skipButton.isShown))
            if (it < 3) {
                update.nextButton.performClick()
                // Waiting until the title leaves the failure text makes sure the next round sees a
                // new failure rather than the old one.
                link.until(20) { update.titleText.text.toString() != failed }
            }
        }
        // Skipping after the fourth failure leads on to voice control.
        update.skipButton.performClick()
        link.reach(20) { nextScreen()?.takeIf { it.component?.className == VoiceCommandActivity::class.java.name } }
        link.close()
    }

    @Test
    fun j11_theSetupClosedWhileTheServerHasYetToProvisionTheProductAsksItNoMore() {
        val link = ShowerLink(Shower(Shower.GCS, 2, "PLT-0006"), "02:00:00:00:00:56", "ABCDE0051#PLT-0006").connect()
        val customer = StandInCustomer(hosts, "closed@example.org").apply { storeSession(app) }
        joinHomeNet()
        val screen = Robolectric.buildActivity(PlatinumWifiProvisioningActivity::class.java, Intent(app, PlatinumWifiProvisioningActivity::class.java).putExtras(bundleOf(
            "PRODUCT_MODEL" to link.product, "IS_NAVIGATE_FROM_SETTING" to false, "IS_NAVIGATE_FROM_PAIRING_PROCESS" to true, "IS_PROVISIONING_FAILED" to false))).setup()
        val setup = screen.get()
        binding<CheckBoxRowBinding>(awaitScreen<PlatinumCyriTixFragment>(setup)).run { checkBox.isChecked = true; link.until(20) { rowButton.isEnabled }; rowButton.performClick() }
        binding<InputFormBinding>(awaitScreen<WifiPasswordFragment>(setup)).run { inputField.setText("Home-Pass-1"); forgotView.performClick() }
        val steps = link.reach(30) { (shown(setup) as? ProvisioningStepsFragment)?.takeIf { it.view != null } }
        // The view model is taken by reflection from the fragment's viewModel field, so its state
        // can still be read after the screen is gone.
        val provisioning = ReflectionHelpers.getField<ProvisioningViewModel>(steps, "viewModel")
        // The product's id is read: the screen now asks the server every 2 s whether it is provisioned.
        link.until(20) { provisioning.statusText.value != null }

        screen.pause().stop().destroy()
        // Provisioned at the server only after the screen is destroyed, so any check still running
        // would now be confirmed.
        hosts.devices.addProduct("PLT-0006", "PLT", "1.0.0", 2).provisionedFor = customer.userId
        // 400 steps of 20 ms looper time, each with 20 ms real sleep, cover 8 s, four of the 2 s
        // checks; provisionConfirmed must stay false.
        repeat(400) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }

        assertFalse(provisioning.provisionConfirmed.value!!)
        link.close()
    }

    @Test
    fun j22_demoModeFromHelpAndSupportShowsItsProductsAtHomeWhichOpenThem() {
        StandInCustomer(hosts, "demo@example.org").storeSession(app)
        val help = open<HelpAndSupportActivity>(null)
        // tapRow finds the help list's row by its text and taps it; here that is the demo mode
        // row.
        tapRow(help, app.getString(R.string.demo_mode))
        binding<DualViewRowBinding>(awaitScreen<DemoModeFragment>(help)).iconImage.performClick()
        // lastOrNull picks the newest showing dialog that has a reset_yes button, since earlier
        // dialogs may still be listed.
        awaitMain("the demo mode question") { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<Button>(R.id.reset_yes) != null } }
            .findViewById<Button>(R.id.reset_yes)!!.performClick()

        val start = awaitMain("home") { nextScreen()?.takeIf { it.component?.className == HomeActivity::class.java.name } }
        // Home is built from the intent demo mode started, and lists the demo products, including
        // "Dual Shower".
        val home = Robolectric.buildActivity(HomeActivity::class.java, start).setup().get()
        assertTrue(views(row(home, "Demo shower")).any { it is TextView && it.text.toString() == "Dual Shower" })
        tapRow(home, "Demo Wi-Fi dual shower")
        val control = nextScreen()!!
        assertEquals(PlatinumProductControlActivity::class.java.name, control.component!!.className)
        // The Wi-Fi demo shower opens the Wi-Fi control screen with the product whose device id is
        // demo-plt-2, and that screen must build.
        assertEquals("demo-plt-2", control.getParcelableExtra<ValveDevice>("PRODUCT_MODEL")!!.info!!.deviceId)
        Robolectric.buildActivity(PlatinumProductControlActivity::class.java, control).setup()
        // The Bluetooth demo shower opens ProductControlActivity instead.
        tapRow(home, "Demo digital shower")
        assertEquals(ProductControlActivity::class.java.name, nextScreen()!!.component!!.className)
    }

    /** Voice control as Wi-Fi setup opens it (PlatinumWifiProvisioningActivity). */
    private fun openVoiceControl() = open<VoiceCommandActivity>(bundleOf("PRODUCT_MODEL" to ValveDevice(),
        "IS_NAVIGATE_FROM_SETTING" to "FALSE", "IS_NAVIGATE_FROM_WIFI" to "TRUE"))

    /** J23: Alexa linked through its linking pages, shown linked and unlinked; Google (linked in its own app) stays linked. */
    @Test
    fun j23_anAssistantIsLinkedShownLinkedAndUnlinkedWhileTheOtherStaysLinked() {
        val customer = StandInCustomer(hosts, "voice@example.org").apply { storeSession(app) }
        hosts.devices.linkGoogle(customer.userId)
        // The link-handling service is set before the voice screen opens.
        linkHandlingNotYetAllowed()
        val voice = openVoiceControl()
        var screen = binding<FragmentConnectToVoiceCommandBinding>(awaitScreen<VoiceCommandFragment>(voice))
        val linked = app.getString(R.string.linked)
        // The Alexa row is used only once the screen's opening reads are done: Google shows linked
        // and no dialog is left showing.
        awaitMain("Google shown linked, the screen's reads done") {
            (screen.sideLabel.text.toString() == linked && ShadowDialog.getShownDialogs().none { it.isShowing }).takeIf { it } }

        screen.topLabel.performClick() // Alexa: "Link assistant"
        // Confirming the question opens the linking page in the WebView.
        awaitMain("the link question") { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<Button>(R.id.alert_with_ok_button) != null } }
            .findViewById<Button>(R.id.alert_with_ok_button)!!.performClick()
        val web = binding<WebPageBinding>(awaitScreen<AlexaLinkingFragment>(voice)).webView
        // The user signs in on the linking page and then on the account page; each hands back to the app's redirect address.
        val page = Uri.parse(shadowOf(web).lastLoadedUrl)
        val back = page.getQueryParameter("redirect_uri")
        // Both redirects go to the WebView client as main-frame redirects; the first carries a
        // code and the state, the second only a code.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect("$back?code=amazon-1&state=${Uri.encode(page.getQueryParameter("state"))}"))
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect("$back?code=account-1"))
        // The binding is fetched again, because the voice fragment is shown anew after linking.
        screen = binding(awaitScreen<VoiceCommandFragment>(voice))
        awaitMain("Alexa shown linked") { screen.middleLabel.text.toString().takeIf { it == linked } }
        // The server must now hold the Alexa link for this user.
        assertTrue(hosts.devices.voiceLinked(customer.userId, "samplebrand"))

        screen.topLabel.performClick() // Alexa: "Unlink"
        awaitMain("the unlink question") { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<Button>(R.id.reset_no) != null } }
            .findViewById<Button>(R.id.reset_no)!!.performClick()
        awaitMain("Alexa shown unlinked") { screen.middleLabel.text.toString().takeIf { it == app.getString(R.string.not_linked) } }
        // Only Alexa is unlinked; Google stays linked at the server and is still shown linked.
        assertEquals(listOf(false, true), listOf("samplebrand", "google").map { hosts.devices.voiceLinked(customer.userId, it) })
        assertEquals(linked, screen.sideLabel.text.toString())
    }

    /** J23: the two rows' "Link assistant" are told apart by the assistant's name shown above each. */
    @Test
    fun j23_eachAssistantIsNamedAboveItsRow() {
        StandInCustomer(hosts, "names@example.org").storeSession(app)
        val screen = binding<FragmentConnectToVoiceCommandBinding>(awaitScreen<VoiceCommandFragment>(openVoiceControl()))
        // Visible, non-empty text views sorted top to bottom by their y on screen, so the entry
        // before a row's label is the text shown just above it.
        val words = views(screen.root).filterIsInstance<TextView>().filter { it.width > 0 && it.text.isNotEmpty() }
            .sortedBy { IntArray(2).also(it::getLocationOnScreen)[1] }
        // indexOf - 1 fails if a row label is the first text on screen, which would mean no name
        // is shown above it.
        val above = { row: TextView -> words[words.indexOf(row) - 1].text.toString() }
        assertEquals(listOf(app.getString(R.string.amazon_alexa), app.getString(R.string.google_assistant)),
            listOf(above(screen.topLabel), above(screen.footerTitle)))
    }

    /**
     * J23 after Wi-Fi setup: with no assistant linked Google's "Link assistant" leads to Google's app (its store page
     * here) and "Skip for now" goes home; with one linked "Next" goes home.
     */
    @Test
    fun j23_skipAndNextOnTheVoiceScreenGoHome() {
        val customer = StandInCustomer(hosts, "skip@example.org").apply { storeSession(app) }
        val voiceScreen = { binding<FragmentConnectToVoiceCommandBinding>(awaitScreen<VoiceCommandFragment>(openVoiceControl())) }
        // Waits for the secondary button to show the given word, presses it, and expects
        // HomeActivity to start next.
        val goesHome = { screen: FragmentConnectToVoiceCommandBinding, word: Int ->
            awaitMain(app.getString(word)) { screen.secondaryButton.takeIf { it.isShown && it.text.toString() == app.getString(word) } }.performClick()
            assertEquals(HomeActivity::class.java.name, awaitMain("home") { nextScreen() }.component!!.className)
        }
        val screen = voiceScreen()
        // With no assistant linked, Google's row starts a view intent whose id parameter is
        // Google's app package.
        screen.footerTitle.performClick()
        assertEquals(InstalledAppsChecker.CHROMECAST_APP_PACKAGE_NAME, awaitMain("Google's app") { nextScreen() }.data!!.getQueryParameter("id"))
        goesHome(screen, R.string.skip_for_nows)
        // Alexa linked at the server (account tokens stored, skill linked).
        val links = "/devices/api/v1/voice-management/amazon-alexa/link-management/samplebrand"
        // Alexa is linked through the customer's own calls, account tokens first and then the
        // link; the screen opened afterwards offers Next.
        customer.call("POST", "$links/b2c/${customer.userId}", """{"amazonAuth":"a-1","b2CAuth":"b-1"}""")
        customer.call("POST", "$links/link/${customer.userId}", "{}")
        goesHome(voiceScreen(), R.string.next)
    }

    /**
     * J23 from a product's settings: no "Skip for now" shows until an assistant is linked, then one "Skip for now",
     * which returns to the settings; after Wi-Fi setup with only Google linked "Next" still shows.
     */
    @Test
    fun j23_fromSettingsOneSkipShowsOnceLinkedAndReturnsToTheSettings() {
        val customer = StandInCustomer(hosts, "settings@example.org").apply { storeSession(app) }
        val skip = app.getString(R.string.skip_for_nows)
        val fromSettings = { open<VoiceCommandActivity>(bundleOf("PRODUCT_MODEL" to ValveDevice(), "IS_NAVIGATE_FROM_SETTING" to "TRUE")) }
        // The texts of all shown text views, used to count how many read "Skip for now".
        val shown = { screen: FragmentConnectToVoiceCommandBinding -> views(screen.root).filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() } }
        var voice = fromSettings()
        var screen = binding<FragmentConnectToVoiceCommandBinding>(awaitScreen<VoiceCommandFragment>(voice))
        awaitMain("the screen's reads done") { (screen.sideLabel.text.toString() == app.getString(R.string.not_linked)).takeIf { it } }
        assertFalse(shown(screen).contains(skip))

        hosts.devices.linkGoogle(customer.userId)
        voice = fromSettings()
        screen = binding(awaitScreen<VoiceCommandFragment>(voice))
        awaitMain(skip) { screen.primaryButton.takeIf { it.isShown } }
        // Exactly one visible "Skip for now", the primary button, and pressing it finishes the
        // activity back to the settings.
        assertEquals(listOf(skip), shown(screen).filter { it == skip })
        screen.primaryButton.performClick()
        assertTrue(voice.isFinishing)

        // Opened as Wi-Fi setup opens it, with Google still linked, the secondary button must read
        // Next.
        val setup = binding<FragmentConnectToVoiceCommandBinding>(awaitScreen<VoiceCommandFragment>(openVoiceControl()))
        awaitMain(app.getString(R.string.next)) { setup.secondaryButton.takeIf { it.isShown && it.text.toString() == app.getString(R.string.next) } }
    }

    /** The phone's link-handling service, which Robolectric lacks: the app's link host neither selected nor verified yet. */
    private fun linkHandlingNotYetAllowed() {
        // Built through its hidden constructor from a random id, this package, the current user
        // handle, true and an empty domain map.
        val state = ReflectionHelpers.callConstructor(DomainVerificationUserState::class.java, from(UUID::class.java, UUID.randomUUID()),
            from(String::class.java, app.packageName), from(UserHandle::class.java, Process.myUserHandle()),
            from(Boolean::class.javaPrimitiveType, true), from(Map::class.java, emptyMap<String, Int>()))
        val service = Class.forName("android.content.pm.verify.domain.IDomainVerificationManager")
        // A dynamic proxy of the hidden service interface answers getDomainVerificationUserState
        // with that state and returns null for every other call.
        val binder = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, _ ->
            if (method.name == "getDomainVerificationUserState") state else null }
        // The manager wrapping the proxy is registered with Robolectric as the app's domain
        // verification service.
        shadowOf(app).setSystemService(Context.DOMAIN_VERIFICATION_SERVICE,
            ReflectionHelpers.callConstructor(DomainVerificationManager::class.java, from(Context::class.java, app), from(service, binder)))
    }

    /**
     * A main-frame GET that is a redirect with no user gesture and no headers, enough for
     * shouldOverrideUrlLoading.
     */
    private fun redirect(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun j22_feedbackFromHelpAndSupportReachesTheServer() {
        val customer = StandInCustomer(hosts, "feedback@example.org").apply { storeSession(app) }
        val help = open<HelpAndSupportActivity>(null)
        val type = app.getString(R.string.mira_mode)
        val form = feedbackFormOfType(help, type)
        // Spaces are entered around the text; the server must receive it trimmed.
        form.feedbackInput.setText("  Warm and quiet ")
        // Sent with no star chosen: the form asks for a rating, until one is chosen.
        form.sendButton.performClick()
        // executePendingBindings applies the binding's pending changes now, so footerText's
        // visibility and text are current.
        form.executePendingBindings()
        assertEquals(listOf(true, app.getString(R.string.choose_a_star_rating)), listOf(form.footerText.isShown, form.footerText.text.toString()))
        form.fourthIcon.performClick() // the third of the five stars
        form.executePendingBindings()
        assertFalse(form.footerText.isShown)
        form.sendButton.performClick()

        // singleOrNull waits for exactly one feedback. It must carry the user id, rating 3, the
        // trimmed text and the chosen type.
        val sent = awaitMain("the sent feedback") { hosts.devices.feedback().singleOrNull() }
        assertEquals(listOf(customer.userId, "3", "Warm and quiet", type), listOf("tenantId", "rating", "feedback", "deviceType").map { sent[it].asString })
        // After sending, the help list is shown again.
        awaitScreen<HelpAndSupportFragment>(help)
    }

    /** The feedback form opened from help and support, with the given type chosen in its list as laid out on screen. */
    private fun feedbackFormOfType(help: AppCompatActivity, type: String): FragmentSendFeedbackBinding {
        tapRow(help, app.getString(R.string.send_feedback))
        val form = binding<FragmentSendFeedbackBinding>(awaitScreen<SendFeedbackFragment>(help))
        val list = form.deviceList
        // The list's laid-out children are searched for a row containing a text view with the
        // type's text, and that row is clicked.
        awaitMain("the feedback types listed") { (0 until list.childCount).map(list::getChildAt).firstOrNull { row -> views(row).any { it is TextView && it.text.toString() == type } } }.performClick()
        return form
    }

    /** The page a tap sends to the phone's browser (or the app that opens its address). */
    private fun pageOpened(): String = awaitMain("the page") { nextScreen() }.let { assertEquals(Intent.ACTION_VIEW, it.action); it.dataString!! }

    /** The screen shows its title; its back arrow returns to the help list. */
    private fun titledAndBack(help: AppCompatActivity, bar: ToolbarWithBackBinding, title: Int) {
        assertEquals(app.getString(title), bar.titleText.text.toString())
        assertTrue(bar.titleText.isShown)
        bar.backIcon.performClick()
        awaitScreen<HelpAndSupportFragment>(help)
    }

    /** J22 from home's help icon: the legal pages open from the help list; Get help, Register guarantee and Installation help open their screens, whose controls open their pages. */
    @Test
    fun j22_helpRowsOpenTheirPagesAndScreens() {
        StandInCustomer(hosts, "help@example.org").storeSession(app)
        // With no product paired, home shows NoProductFragment, whose footer's second icon starts
        // help and support.
        val icon = binding<FragmentNoProductConnectedBinding>(awaitScreen<NoProductFragment>(open<HomeActivity>(null))).footerInclude.secondIcon
        assertTrue(icon.isShown)
        icon.performClick()
        val help = Robolectric.buildActivity(HelpAndSupportActivity::class.java,
            awaitMain("help") { nextScreen()?.takeIf { it.component?.className == HelpAndSupportActivity::class.java.name } }).setup().get()
        tapRow(help, app.getString(R.string.terms_and_conditions))
        // The legal rows start a browser view straight from the list; the other rows open a screen
        // whose control starts the page.
        assertEquals("https://www.brand.example/legal/app-terms-and-conditions", pageOpened())
        tapRow(help, app.getString(R.string.privacy_policy))
        assertEquals("https://www.brand.example/privacy-statement/", pageOpened())

        tapRow(help, app.getString(R.string.get_help))
        val contact = binding<ContactUsBinding>(awaitScreen<ContactUsFragment>(help))
        contact.contactRow.performClick()
        assertEquals("https://www.vendor.example/support/contact-us/", pageOpened())
        titledAndBack(help, contact.toolbar, R.string.get_help)

        tapRow(help, app.getString(R.string.register_guarantee))
        val guarantee = binding<FragmentRegisterGuaranteeBinding>(awaitScreen<RegisterGuaranteeFragment>(help))
        assertTrue(guarantee.leftButton.isShown)
        guarantee.leftButton.performClick()
        assertEquals("https://samplebrand.guarantee.example/gb/#/", pageOpened())
        titledAndBack(help, guarantee.includedBar, R.string.register_guarantee)

        tapRow(help, app.getString(R.string.installation_help))
        val installation = binding<FragmentInstallationHelpBindingBase>(awaitScreen<InstallationHelpFragment>(help))
        installation.firstButton.performClick()
        assertEquals("https://www.vendor.example/support/product-resources/installation-and-user-guide/", pageOpened())
        titledAndBack(help, installation.includedBar, R.string.installation_help)
    }

    /** J24: an alert for a Bluetooth product, tapped while home is open, opens that product's own control screen. */
    @Test
    fun j24_anAlertForABluetoothProductTappedAtHomeOpensItsControlScreen() {
        val customer = StandInCustomer(hosts, "bt-alert@example.org").apply { storeSession(app) }
        // A stored profile with an e-mail makes the start go home rather than to sign-in.
        DbPreferenceStore.putString(app, "user_info", "{\"id\":\"${customer.userId}\",\"emailId\":\"bt-alert@example.org\"}")
        // Stored as paired for this customer, with device id gcs-4 at a Bluetooth address.
        PairedProductDao(app).insertProduct(ValveDevice().apply {
            address = "00:00:00:00:00:41"
            tenantId = customer.userId
            type = ShowerProduct()
            family = ProductFamily().apply { familyCode = 2 }
            info = DeviceInfo().apply { deviceId = "gcs-4"; logicalName = "Ensuite"; isWiFiAvailable = true }
        })
        // An earlier alert for it was opened; home is on top now.
        DbPreferenceStore.putString(app, "device_id", "gcs-4")
        // Robolectric's running task list is set to show HomeActivity on top before the message
        // arrives.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(app, HomeActivity::class.java) }))
        val message = bundleOf("deviceid" to "gcs-4", "sku" to "GCS", "type" to "ALERT", "logicalname" to "Ensuite", "message" to "Water too hot")
        // Started with the messaging-event action and the alert as extras, the service must post
        // exactly one notification.
        Robolectric.buildService(PushNotificationService::class.java, Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(message)).create().startCommand(0, 1)

        // single() requires one notification; the saved intent of its content intent is what a tap
        // would start.
        val tapped = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent).savedIntent
        // The tap opens the splash, whose clip end goes home; home then starts the control screen
        // for the product at that address.
        val splash = AppStart.open(tapped) as SplashActivity
        AppStart.settle()
        AppStart.endClip(splash)
        val home = awaitMain("home") { nextScreen()?.takeIf { it.component?.className == HomeActivity::class.java.name } }
        Robolectric.buildActivity(HomeActivity::class.java, home).setup()
        val control = awaitMain("the control screen") { nextScreen() }
        assertEquals(ProductControlActivity::class.java.name, control.component!!.className)
        assertEquals("00:00:00:00:00:41", control.getParcelableExtra<ValveDevice>("PRODUCT_MODEL")!!.address)
    }

    /** J22: analytics, on from the first start, turned off stays off when the app is started again. */
    @Test
    fun j22_analyticsTurnedOffStaysOffWhenTheAppStartsAgain() {
        // The first start turns analytics on, and the switch must be checked before it is pressed
        // off.
        AppStart.launch(app).also { AppStart.settle() }
        val help = open<HelpAndSupportActivity>(null)
        tapRow(help, app.getString(R.string.app_analytics))
        binding<SwitchRowBinding>(awaitScreen<AppAnalyticsFragment>(help)).toggleSwitch.apply { assertTrue(isChecked) }.performClick()
        awaitScreen<HelpAndSupportFragment>(help)

        // A second start must leave analytics off.
        AppStart.launch(app).also { AppStart.settle() }
        tapRow(help, app.getString(R.string.app_analytics))
        assertFalse(binding<SwitchRowBinding>(awaitScreen<AppAnalyticsFragment>(help)).toggleSwitch.isChecked)
    }

    /** J22: the analytics choice is stored, confirmed, and shown again when the screen is reopened. */
    @Test
    fun j22_theAnalyticsChoiceIsStoredAndShownAgain() {
        val help = open<HelpAndSupportActivity>(null)
        tapRow(help, app.getString(R.string.app_analytics))
        val choice = binding<SwitchRowBinding>(awaitScreen<AppAnalyticsFragment>(help))
        // With no start run first, the switch begins unchecked.
        assertEquals(false, choice.toggleSwitch.isChecked)
        choice.toggleSwitch.performClick()

        awaitScreen<HelpAndSupportFragment>(help)
        // Pressing the switch stores "TRUE", shows a confirming toast and returns to the help
        // list.
        assertEquals("TRUE", DbPreferenceStore.getString(app, "APP_ANALYTICS_ENABLE", ""))
        assertTrue(views(ShadowToast.getLatestToast().view!!).any { it is TextView && it.text.toString() == app.getString(R.string.setting_have_been_updated) })
        tapRow(help, app.getString(R.string.app_analytics))
        assertTrue(binding<SwitchRowBinding>(awaitScreen<AppAnalyticsFragment>(help)).toggleSwitch.isChecked)
    }

    /** The pairing screen with Wi-Fi on but joined to no network: it waits, and reports the network the phone then joins. */
    @Test
    fun j10_pairingWithWifiOnButJoinedToNoNetworkWaitsForTheNetworkThePhoneJoins() {
        val wifi = app.getSystemService(WifiManager::class.java)!!
        val pairing = PairingViewModel(ValveDevice())
        // With Wi-Fi on but no network joined, checkWifi leaves wifiInfo null.
        pairing.checkWifi(wifi)
        assertNull(pairing.wifiInfo.value)

        wifi.enableNetwork(wifi.addNetwork(WifiConfiguration().apply { SSID = "\"HomeNet\""; BSSID = "02:00:00:00:00:01" }), true)
        wifi.reconnect()
        // Ten seconds of looper time let the view model see the joined network; the description is
        // the SSID without quotes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("HomeNet", pairing.wifiInfo.value!!.description)
    }

    @Test
    fun j22_feedbackWhoseSendingFailsEndsItsWait() {
        StandInCustomer(hosts, "feedback@example.org").apply { storeSession(app) }
        val help = open<HelpAndSupportActivity>(null)
        val form = feedbackFormOfType(help, app.getString(R.string.mira_mode))
        form.feedbackInput.setText("Warm and quiet")
        form.fourthIcon.performClick()
        // The phone is online but the server can no longer be reached: the request fails, and the wait ends.
        hosts.stop()
        form.sendButton.performClick()
        // The latest dialog after send is the wait. It must close once the request fails, and the
        // help screen must stay open.
        val wait = ShadowDialog.getLatestDialog()
        assertTrue(wait.isShowing)
        awaitMain("the wait ended") { wait.takeIf { !it.isShowing } }
        assertFalse(help.isFinishing)
    }
}
