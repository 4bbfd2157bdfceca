package app.network

import android.app.Activity
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import app.analytics2.DbPreferenceStore
import app.db.PairedProductDao
import app.device.PlatinumConfigurationResponse
import app.firmware.FirmwareAvailability
import app.model3.ErrorInfo
import app.network.proxy.ApiProxy
import app.platinum.PlatinumStore
import app.platinum.warmup.PlatinumWarmUpViewModel
import app.product.DeviceInfo
import app.product.ProductFamily
import app.product.ShowerProduct
import app.product.ValveDevice
import app.viewmodel2.AlexaLinkViewModel
import app.viewmodel2.FirmwareUpdateViewModel
import app.viewmodel2.GatewayConnectViewModel
import app.viewmodel2.HomeViewModel
import app.viewmodel2.SendFeedbackViewModel
import app.viewmodel2.SignUpViewModel
import app.viewmodel2.WifiConnectViewModel
import app.viewmodel2.WifiSetupViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.amazonAlexa.AlexaApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.firmwareUpdate.FirmwareUpdateApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import standin.StandInHosts
import uk.co.mirashowers.R

/**
 * One job of each proxy family (user, platform, devices, Wi-Fi setup, firmware, voice control),
 * each driven through the view model its screen builds, over the real Retrofit proxy, against the
 * REST stand-in; each checks what came back to the view model and what the server now holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationController::class)
class ProxyFamiliesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var hosts: StandInHosts
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        hosts = StandInHosts.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ApplicationController.activityStack.addFirst(activity)
    }

    @After
    fun tearDown() {
        ApplicationController.activityStack.remove(activity)
        hosts.stop()
    }

    /** The REST client the screens build (LoaderFragment.createRetrofit, the sign-up screen). */
    private fun retrofit(): Retrofit = ApiProxy.getInstance(activity, "api.example", PIN).retrofit

    private fun signedIn(email: String) = StandInCustomer(hosts, email).also { it.storeSession(app) }

    @Test
    fun userSignsUpWithTheVerifiedEmail() {
        HomeViewModel(activity).apply { initServiceApi(); fetchServiceToken(false) }
        awaitMain("the service token") { DbPreferenceStore.getString(app, "KEY_SERVICE_TOKEN", "").ifEmpty { null } }
        val signUp = SignUpViewModel(retrofit().create(UserApiCall::class.java), activity)

        signUp.lookupUserByEmail("sam@example.org")
        val pending = awaitMain("the verification mail") { signUp.verifyEmailState.value }
        val code = hosts.cloud.lastCode("sam@example.org")
        // The verification screen's call (its view model is not in the build).
        StandInCustomer.call(hosts, "GET", "/users/api/v2/user-management/graph-user/verification/${pending.id}/$code/signup",
            DbPreferenceStore.getAuthToken(app), null)
        signUp.signUp("Secret-123", "Sam", true)

        assertEquals(pending.id, awaitMain("the new account") { signUp.signUpResult.value }.id)
        val profile = hosts.cloud.profileOf("sam@example.org")
        assertTrue(profile["accountEnabled"].asBoolean)
        assertEquals("Sam", profile["givenName"].asString)
    }

    @Test
    fun platformTurnsWarmUpOffAtTheProduct() {
        val customer = signedIn("warm@example.org")
        customer.addProduct("plt-1", "PLT", "1.0.0")
        PlatinumStore.platinumLiveData.value = Gson().fromJson(
            customer.call("GET", "/devices/api/v1/device-management/plt-configuration/plt-1"),
            PlatinumConfigurationResponse::class.java)
        val warmUp = PlatinumWarmUpViewModel(retrofit().create(PlatformApiCall::class.java))

        warmUp.onWarmUpDisabledSelected()
        warmUp.saveButtonClick()

        awaitMain("the saved choice") { warmUp.getSaveCompleted().value?.takeIf { it } }
        assertEquals(1, warmUp.getStatus().value)
        assertEquals("warmUpDisabled", PlatinumStore.platinumLiveData.value!!.config!!.about!!.primaryValve!!.warmUp)
        val valve = hosts.devices.device("plt-1").configuration()
            .getAsJsonObject("config").getAsJsonObject("about").getAsJsonObject("primaryValve")
        assertEquals("warmUpDisabled", valve["warmUp"].asString)
    }

    @Test
    fun devicesTakeTheCustomersFeedback() {
        val customer = signedIn("feedback@example.org")
        val feedback = SendFeedbackViewModel(retrofit().create(DeviceProvisioningApiCall::class.java))

        feedback.toggleOption3()
        feedback.onFeedbackTextChanged("  Warm and quiet ", 0, 0, 17)
        feedback.sendFeedbackClick()

        awaitMain("the sent feedback") { feedback.submitSuccess.value?.takeIf { it } }
        val sent = hosts.devices.feedback().single()
        assertEquals(customer.userId, sent["tenantId"].asString)
        assertEquals("3", sent["rating"].asString)
        assertEquals("Warm and quiet", sent["feedback"].asString)
    }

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

    @Test
    fun firmwareUpdateInstallsTheReleasedVersion() {
        val customer = signedIn("firmware@example.org")
        customer.addProduct("gcs-1", "GCS", "1.0.0")
        hosts.devices.releaseFirmware("GCS", "1.2.0")
        val product = ValveDevice().apply {
            address = "00:00:00:00:00:31"
            tenantId = customer.userId
            type = ShowerProduct()
            family = ProductFamily().apply { familyCode = 2 }
            info = DeviceInfo().apply { deviceId = "gcs-1"; isWiFiAvailable = true }
        }
        PairedProductDao(app).insertProduct(product)
        val api = retrofit().create(FirmwareUpdateApiCall::class.java)
        val available: FirmwareAvailability = api.getFirmwareUpdateAvailable(
            mapOf("Authorization" to DbPreferenceStore.getAuthToken(app)), "gcs-1").blockingFirst()
        val update = FirmwareUpdateViewModel(product, "FALSE", available, api)
        assertEquals(FirmwareUpdateViewModel.FirmwareUpdateDefaultState, update.getStatus().get())

        update.onNextClicked()

        awaitMain("the finished update") { update.getStatus().get()?.takeIf { it == FirmwareUpdateViewModel.FirmwareUpdateSuccess } }
        assertEquals("1.2.0", hosts.devices.device("gcs-1").configuration()
            .getAsJsonObject("config").getAsJsonObject("about").getAsJsonObject("firmware")["version"].asString)
    }

    @Test
    fun voiceControlShowsTheLinkAndUnlinksIt() {
        val customer = signedIn("voice@example.org")
        val links = "/devices/api/v1/voice-management/amazon-alexa/link-management/mirashowers"
        customer.call("POST", "$links/b2c/${customer.userId}", """{"amazonAuth":"a","b2CAuth":"b"}""")
        customer.call("POST", "$links/link/${customer.userId}", "{}")
        val voice = AlexaLinkViewModel(retrofit().create(AlexaApiCall::class.java))

        voice.loadUserInfo()
        awaitMain("the link") { voice.linked.get().takeIf { it } }
        assertTrue(voice.nextEnabled.get())

        voice.unlinkAlexa()
        awaitMain("the unlink") { (!voice.linked.get()).takeIf { it } }
        assertFalse(hosts.devices.voiceLinked(customer.userId, "mirashowers"))
        assertFalse(voice.nextEnabled.get())
    }

    companion object {
        private const val PIN = "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
    }
}
