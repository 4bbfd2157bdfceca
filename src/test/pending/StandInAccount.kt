package app.platinum

import android.content.Context
import app.analytics2.DbPreferenceStore
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import standin.StandInHosts
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * A signed-up customer on the stand-in REST server whose home holds one Wi-Fi product, with the
 * app's stored session (token and user info) set as sign-in leaves it.
 */
class StandInAccount(private val hosts: StandInHosts, val deviceId: String, outlets: Int = 2) {

    val userId: String
    val token: String

    init {
        val email = "wifi-$deviceId@example.org"
        val service = JsonParser.parseString(call("GET", "/token/api/v1/token/", null, null))
            .asJsonObject["access_token"].asString
        val users = "/users/api/v2/user-management/graph-user"
        userId = json(call("POST", users, service, """{"emailId":"$email","verifyUserEmail":true}"""))["id"].asString
        call("GET", "$users/verification/$userId/${hosts.cloud.lastCode(email)}/signup", service, null)
        call("PATCH", "$users/$userId", service, """{"password":"Secret-123","accountEnabled":true}""")
        token = json(call("POST", "/tfp/t/p/oauth2/v2.0/token", null,
            """{"grant_type":"interactive","username":"$email","password":"Secret-123"}"""))["access_token"].asString
        hosts.devices.addProduct(deviceId, "PLT", "1.0.0", outlets)
        call("PATCH", "/devices/api/v1/device-management/customer-device/$userId/device", token,
            """{"operation":"Insert","deviceId":"$deviceId","logicalname":"Bathroom"}""")
    }

    /** The app's session for this customer, as the sign-in screens store it. */
    fun storeSession(context: Context) {
        DbPreferenceStore.putString(context, "auth_token", token)
        DbPreferenceStore.putString(context, "user_info", """{"id":"$userId"}""")
    }

    /** A document the server holds, read as this customer. */
    fun get(path: String): JsonObject = json(call("GET", path, token, null))

    private fun json(body: String): JsonObject = JsonParser.parseString(body).asJsonObject

    private fun call(method: String, path: String, bearer: String?, body: String?): String {
        val request = Request.Builder().url(hosts.origin() + path)
            .method(method, body?.let { RequestBody.create(MediaType.parse("application/json"), it) })
        bearer?.let { request.header("Authorization", "Bearer $it") }
        OkHttpClient().newCall(request.build()).execute().use { response ->
            val text = response.body()!!.string()
            check(response.isSuccessful) { "$method $path → ${response.code()} $text" }
            return text
        }
    }
}
