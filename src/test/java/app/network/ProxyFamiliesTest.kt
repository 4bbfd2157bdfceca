/*
 * Drives a real user sign-up and a platform warm-up change through the view models their screens
 * build, over the Retrofit client from ApiProxy, against services started by StandInHosts. Each
 * test waits on the view model's live data with awaitMain. It then checks both what the view model
 * received and what the server side now holds. setUp starts the hosts and puts a fresh activity at
 * the front of ApplicationController's activity stack; tearDown removes it and stops the hosts.
 */
package app.network

import android.app.Activity
import app.analytics2.DbPreferenceStore
import app.device.PlatinumConfigurationResponse
import app.network.proxy.ApiProxy
import app.platinum.PlatinumStore
import app.platinum.warmup.PlatinumWarmUpViewModel
import app.viewmodel2.HomeViewModel
import app.viewmodel2.SignUpViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * One job of the user and platform proxy families, each driven through the view
 * model its screen builds, over the real Retrofit proxy, against the REST stand-in; each checks what
 * came back to the view model and what the server now holds. The devices, Wi-Fi setup, firmware and
 * voice-control families are driven from their screens (ProductSetupJobsTest).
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
        // Put first in the app's activity stack, so code that looks there finds this activity;
        // tearDown removes it before stopping the hosts.
        ApplicationController.activityStack.addFirst(activity)
    }

    @After
    fun tearDown() {
        ApplicationController.activityStack.remove(activity)
        hosts.stop()
    }

    /** The REST client the screens build (LoaderFragment.createRetrofit, the sign-up screen). */
    private fun retrofit(): Retrofit = ApiProxy.getInstance(activity, "api.example", PIN).retrofit

    /**
     * Creates a customer on the hosts and stores its session in the app, so later calls from the
     * view models carry it.
     */
    private fun signedIn(email: String) = StandInCustomer(hosts, email).also { it.storeSession(app) }

    @Test
    fun userSignsUpWithTheVerifiedEmail() {
        HomeViewModel(activity).apply { initServiceApi(); fetchServiceToken(false) }
        // ifEmpty { null } turns the default empty string into null, so an unset token still
        // counts as not yet there.
        awaitMain("the service token") { DbPreferenceStore.getString(app, "KEY_SERVICE_TOKEN", "").ifEmpty { null } }
        val signUp = SignUpViewModel(retrofit().create(UserApiCall::class.java), activity)

        signUp.lookupUserByEmail("sam@example.org")
        val pending = awaitMain("the verification mail") { signUp.verifyEmailState.value }
        // The verification code is read from the server side for this address, as the mail would
        // deliver it.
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
        // Seeds PlatinumStore with the product's configuration as the server returns it, so the
        // warm-up model starts from the stored state.
        PlatinumStore.platinumLiveData.value = Gson().fromJson(
            customer.call("GET", "/devices/api/v1/device-management/plt-configuration/plt-1"),
            PlatinumConfigurationResponse::class.java)
        val warmUp = PlatinumWarmUpViewModel(retrofit().create(PlatformApiCall::class.java))

        warmUp.onWarmUpDisabledSelected()
        warmUp.saveButtonClick()

        // takeIf { it } treats a false completion like no value, so only a successful save ends
        // the wait.
        awaitMain("the saved choice") { warmUp.getSaveCompleted().value?.takeIf { it } }
        assertEquals(1, warmUp.getStatus().value)
        // The choice must show both in the app's store and in the configuration the server keeps
        // for plt-1.
        assertEquals("warmUpDisabled", PlatinumStore.platinumLiveData.value!!.config!!.about!!.primaryValve!!.warmUp)
        val valve = hosts.devices.device("plt-1").configuration()
            .getAsJsonObject("config").getAsJsonObject("about").getAsJsonObject("primaryValve")
        assertEquals("warmUpDisabled", valve["warmUp"].asString)
    }

    companion object {
        private const val PIN = "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
    }
}
