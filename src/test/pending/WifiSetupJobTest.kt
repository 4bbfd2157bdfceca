package app.network

import android.app.Activity
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import app.analytics2.DbPreferenceStore
import app.model3.ErrorInfo
import app.product.ValveDevice
import app.viewmodel2.GatewayConnectViewModel
import app.viewmodel2.WifiConnectViewModel
import app.viewmodel2.WifiSetupViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.StandInHosts
import uk.co.mirashowers.R

/**
 * The Wi-Fi setup family's whole job: the phone on the product's access point, the product found
 * and accepted on its controller, the home network handed to it sealed with its session key (the
 * Wi-Fi library stand-in), the phone back on its home network and the product provisioned for the
 * customer in the cloud. Waits in src/test/pending until app/viewmodel2/WifiSetupViewModel.kt is in
 * the build (its ContextCache import, see requests-stubs2.md); then it moves to
 * src/test/java/app/network and replaces ProxyFamiliesTest.wifiSetupConnectsOnceTheProductAcceptsOnItsController.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationController::class)
class WifiSetupJobTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var hosts: StandInHosts
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        hosts = StandInHosts.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        hosts.stop()
    }

    private fun signedIn(email: String) = StandInCustomer(hosts, email).also { it.storeSession(app) }

    @Test
    fun wifiSetupPutsTheProductOnTheHomeNetwork() {
        val customer = signedIn("setup@example.org")
        hosts.product.setUp("act-sio-0042", "PLT", "2.1.0", 2, false)
        val wifi = app.getSystemService(WifiManager::class.java)!!
        wifi.addNetwork(WifiConfiguration().apply { SSID = "\"HomeNet\""; BSSID = "02:00:00:00:00:01" })
        // The network the customer picked on the provisioning screen.
        DbPreferenceStore.putString(app, "home_network_detail",
            Gson().toJson(ErrorInfo().apply { description = "HomeNet"; code = "02:00:00:00:00:01" }))
        // The phone joins the product's access point.
        val accessPoint = wifi.addNetwork(WifiConfiguration().apply { SSID = "\"act-sio-0042\""; BSSID = "02:00:00:00:00:42" })
        wifi.enableNetwork(accessPoint, true)
        wifi.reconnect()

        val joined = WifiConnectViewModel().apply { startWifiCheck(wifi, "act") }
        awaitMain("the product's access point") { joined.networkDetail.value }
        val connect = GatewayConnectViewModel(activity, "act-sio-0042")
        awaitMain("the accept prompt") {
            connect.statusMessage.get()?.takeIf { it == app.getString(R.string.please_check_your_product_controller_screen_and_accept_the_request) }
        }
        assertFalse(connect.successState.value!!)
        hosts.product.acceptOnController()
        awaitMain("the accepted connection") { connect.successState.value?.takeIf { it } }
        val setup = WifiSetupViewModel(ValveDevice(), "HomeNet", activity)
        setup.checkString("Home-Pass-1", 0, 0, 11)
        setup.checkValidation()

        awaitMain("the provisioned product") { setup.op_Success.value?.takeIf { it } }
        val profile = hosts.product.profile()!!
        assertEquals(listOf(customer.userId, "HomeNet", "Home-Pass-1"),
            listOf("tenantid", "networkname", "securitykey").map { profile[it].asString })
        assertEquals("HomeNet", wifi.connectionInfo.ssid.replace("\"", ""))
    }
}
