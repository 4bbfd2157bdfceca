package app.network

import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.view.View
import app.analytics2.DbPreferenceStore
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.Shadows.shadowOf
import standin.StandInHosts
import java.time.Duration

/**
 * A customer signed up, verified and signed in on the REST stand-in (through its endpoints, as the
 * sign-up and sign-in screens leave it), with the app's session stored as sign-in stores it.
 */
class StandInCustomer(private val hosts: StandInHosts, val email: String) {

    val userId: String
    val token: String

    init {
        val service = json(call("GET", "/token/api/v1/token/", null, null))["access_token"].asString
        userId = json(call("POST", USERS, service, """{"emailId":"$email","verifyUserEmail":true}"""))["id"].asString
        call("GET", "$USERS/verification/$userId/${hosts.cloud.lastCode(email)}/signup", service, null)
        call("PATCH", "$USERS/$userId", service, """{"password":"Secret-123","accountEnabled":true}""")
        token = json(call("POST", "/tfp/t/p/oauth2/v2.0/token", null,
            """{"grant_type":"interactive","username":"$email","password":"Secret-123"}"""))["access_token"].asString
    }

    fun storeSession(context: Context) {
        DbPreferenceStore.putString(context, "auth_token", token)
        DbPreferenceStore.putString(context, "user_info", """{"id":"$userId"}""")
    }

    /** A product that is online in the cloud and in this customer's home. */
    fun addProduct(deviceId: String, sku: String, firmware: String) {
        hosts.devices.addProduct(deviceId, sku, firmware, 2)
        call("PATCH", "/devices/api/v1/device-management/customer-device/$userId/device", token,
            """{"operation":"Insert","deviceId":"$deviceId","logicalname":"Bathroom"}""")
    }

    /** Calls the stand-in as this customer; fails on an error status. */
    fun call(method: String, path: String, body: String? = null): String = call(method, path, token, body)

    private fun call(method: String, path: String, bearer: String?, body: String?) =
        call(hosts, method, path, bearer?.let { "Bearer $it" }, body)

    companion object {
        private const val USERS = "/users/api/v2/user-management/graph-user"

        fun json(body: String): JsonObject = JsonParser.parseString(body).asJsonObject

        /** Calls the stand-in with the given Authorization header (or none); fails on an error status. */
        fun call(hosts: StandInHosts, method: String, path: String, authorization: String?, body: String?): String {
            val request = Request.Builder().url(hosts.origin() + path)
                .method(method, body?.let { RequestBody.create(MediaType.parse("application/json"), it) })
            authorization?.let { request.header("Authorization", it) }
            OkHttpClient().newCall(request.build()).execute().use { response ->
                val text = response.body()!!.string()
                check(response.isSuccessful) { "$method $path → ${response.code()} $text" }
                return text
            }
        }
    }
}

/**
 * Runs the main looper, moving its clock on 100 ms a round so that delayed steps come too, until
 * condition gives a value; fails after 20 s of real time.
 */
fun <T : Any> awaitMain(what: String, condition: () -> T?): T {
    val main = shadowOf(Looper.getMainLooper())
    val deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos()
    while (true) {
        main.idle()
        condition()?.let { return it }
        check(System.nanoTime() < deadline) { "timed out waiting for $what" }
        Thread.sleep(5)
        main.idleFor(Duration.ofMillis(100))
    }
}

/** Scrolls [view]'s screen, as far as it scrolls, towards the view; whether the view then lies wholly in the window. */
fun scrolledIntoWindow(view: View): Boolean {
    view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
    shadowOf(Looper.getMainLooper()).idle()
    return Rect().let { view.getGlobalVisibleRect(it) && it.height() == view.height }
}
