package app.mobile

import com.google.gson.annotations.SerializedName

/** The stored registration of this phone; its id is the mobile device id the server gave it. */
data class MobileSettingResponse(
    @SerializedName("id")
    var id: String = ""
)
