package app.mobile

import app.auth.DeviceInfo
import com.google.gson.annotations.SerializedName

/** The stored registration of this phone: the id the server gave it and the phone's device info. */
data class MobileSettingResponse(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("deviceInfo")
    var deviceInfo: DeviceInfo? = null
)
