package app.account

import com.google.gson.annotations.SerializedName

/** The newest app version the server knows, and whether installing it is required. */
class AppVersionResponse {
    @SerializedName("versionCode")
    var versionCode: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("forceUpdate")
    var forceUpdate: Boolean = false
}
