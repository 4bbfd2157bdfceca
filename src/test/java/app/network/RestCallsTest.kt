/*
 * Checks that Retrofit interfaces created from ApiProxy's client send their requests wherever the
 * hosts setting points, with the paths, headers and bodies the server expects. setUp maps every
 * host to the LoopbackServer origin through the "app.hosts" system property and stores a service
 * token, which headers() reads back for each call. Each test registers canned replies by path,
 * makes its calls, then reads server.requests in the order they arrived. The suspend test passes
 * both responses through ApiResponseHandler and runs the main looper, so its callbacks have run
 * before the assertions.
 */
package app.network

import android.app.Activity
import android.os.Looper
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.mobile.MobileSettingRequest
import app.mobile.ValveResetRequest
import app.model2.DeviceRegistration
import app.network.proxy.ApiProxy
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.customerDevice.CustomerDeviceApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import provisioning.RemoveProductRequest

/**
 * The app's REST client (ApiProxy) with the hosts setting pointed at a loopback server: the calls
 * reach it on their paths with the Authorization header AuthHeaders builds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationController::class)
class RestCallsTest {

    private val server = LoopbackServer()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // The "*" key sends every host name to the loopback origin; it is set before the activity
        // and ApiProxy are built, so the first call already goes there.
        System.setProperty("app.hosts", "*=${server.origin}")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // headers() reads this back through getAuthToken, which is why every call below is
        // expected to carry "Bearer service-token".
        DbPreferenceStore.putString(activity, "KEY_SERVICE_TOKEN", "service-token")
    }

    @After
    fun tearDown() {
        // Cleared so that a later test in the same process does not send its calls to this closed
        // server.
        System.clearProperty("app.hosts")
        server.close()
    }

    private fun headers() = AuthHeaders.buildHeaders(DbPreferenceStore.getAuthToken(RuntimeEnvironment.getApplication()))

    @Test
    fun userAndPlatformCallsReachTheServerWithTheAuthHeader() {
        server.reply("/users/api/v2/mobile-application-management/mobile-application-version/android", 200,
            "{\"versionCode\":122,\"message\":\"New\",\"forceUpdate\":true}")
        server.reply("/platform/api/v1/mobile/settings", 200, "{\"id\":\"m1\"}")
        val retrofit = ApiProxy.instance(activity).retrofit

        val version = retrofit.create(UserApiCall::class.java).getVersion(headers(), "app").blockingFirst()
        val request = MobileSettingRequest().apply { setPlatform("Android"); setUserId("u1") }
        val setting = retrofit.create(PlatformApiCall::class.java).callMobileSettingApi(headers(), request).blockingFirst()

        assertEquals(122, version.versionCode)
        assertEquals(true, version.forceUpdate)
        assertEquals("m1", setting.id)
        val (versionCall, settingCall) = server.requests
        // getVersion's second argument arrives as the application query parameter, so the recorded
        // target ends in "?application=app".
        assertEquals("/users/api/v2/mobile-application-management/mobile-application-version/android?application=app", versionCall.target)
        assertEquals("Bearer service-token", versionCall.headers["authorization"])
        assertEquals("POST", settingCall.method)
        assertEquals("/platform/api/v1/mobile/settings", settingCall.target)
        assertEquals("Bearer service-token", settingCall.headers["authorization"])
        assertEquals("{\"platform\":\"Android\",\"userId\":\"u1\"}", settingCall.body)
    }

    @Test
    fun productNameAndRemovalPatchTheTenantsDevices() {
        server.reply("/devices/api/v1/device-management/customer-device/t1/device", 200, "{}")
        val api = ApiProxy.instance(activity).retrofit.create(CustomerDeviceApiCall::class.java)

        api.addProductNameApi(headers(), "t1", DeviceRegistration()).blockingFirst()
        api.removeProductApi(headers(), "t1", RemoveProductRequest()).blockingFirst()

        // One reply serves both calls because they share method and path; the expected list holds
        // the same "PATCH path" string twice, in call order.
        assertEquals(List(2) { "PATCH /devices/api/v1/device-management/customer-device/t1/device" },
            server.requests.map { "${it.method} ${it.target}" })
    }

    @Test
    fun suspendCallsHandOnTheBodyOrTheServersError() {
        server.reply("/platform/api/v1/commands/plt/valvereset", 400, "{\"statusCode\":\"400\",\"message\":\"Unknown device\"}")
        val api = ApiProxy.instance(activity).retrofit.create(PlatformApiCall::class.java)
        val results = mutableListOf<Any?>()
        val callback = object : ApiCallback {
            override fun <T> onSuccess(responseModel: T) { results += responseModel }
            override fun onError(errorModel: ApiErrorModel) { results += errorModel }
        }

        // runBlocking runs the suspend call on the test thread; the 400 comes back as a Response
        // for the handler to read, not as a thrown exception.
        val failed = runBlocking { api.setPlatformConfiguredApi(headers(), ValveResetRequest()) }
        ApiResponseHandler.handle(MainScope(), failed, callback)
        server.reply("/platform/api/v1/commands/plt/valvereset", 200, "{\"correlationId\":\"c1\"}")
        val passed = runBlocking { api.setPlatformConfiguredApi(headers(), ValveResetRequest()) }
        ApiResponseHandler.handle(MainScope(), passed, callback)
        // Both results were queued through MainScope onto the main looper; idling runs them in
        // order, so the error lands at index 0 and the body at index 1.
        shadowOf(Looper.getMainLooper()).idle()

        val error = results[0] as ApiErrorModel
        assertEquals("400", error.code)
        assertEquals("Unknown device", error.message)
        // assertSame: the callback receives the very object the Response holds.
        assertSame(passed.body(), results[1])
        assertEquals(2, results.size)
    }
}
