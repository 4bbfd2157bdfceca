/*
 * Gson writes the three fields under these JSON names; with Gson's default settings, a null field
 * is left out of the body.
 */
package app.auth

import com.google.gson.annotations.SerializedName

/** Email and password sign-in: POST api/sessions. */
class LogInRequest {
    @SerializedName("username")
    var username: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("deviceInfo")
    var deviceInfo: DeviceInfo? = null
}
