package app.wifi

import com.google.gson.annotations.SerializedName

/** The product's answer to a ping over its local server, e.g. "WaitingForAuthentication". */
data class PingResponse(
    @SerializedName("status")
    var status: String? = null
)
