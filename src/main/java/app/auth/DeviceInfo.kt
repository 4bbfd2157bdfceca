package app.auth

import com.google.gson.annotations.SerializedName

/** The phone that signs in, sent with LogInRequest. */
class DeviceInfo {
    @SerializedName("appVersion")
    var appVersion: String? = null

    @SerializedName("platform")
    var platform: String? = null

    @SerializedName("deviceId")
    var deviceId: String? = null

    @SerializedName("deviceModel")
    var deviceModel: String? = null
}
