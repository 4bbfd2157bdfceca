package app.request

import com.google.gson.annotations.SerializedName
import valve.ValveMessage

/** A valve set-point message for a Wi-Fi product: POST /platform/api/v1/commands/plt/solowritesystem. */
data class SoloStatusRequest(
    @SerializedName("deviceId")
    var deviceId: String? = null,
    @SerializedName("tenantId")
    var tenantId: String? = null,
    @SerializedName("sku")
    var sku: String? = null,
    @SerializedName("message")
    var message: ValveMessage? = null
) {
    /** The name some callers give the message. */
    var valvePacket: ValveMessage?
        get() = message
        set(value) {
            message = value
        }
}
