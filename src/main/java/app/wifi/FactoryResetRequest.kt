package app.wifi

import com.google.gson.annotations.SerializedName

/** Asks the server to reset a product to its factory state. */
data class FactoryResetRequest(
    @SerializedName("deviceId")
    var deviceId: String? = null,
    @SerializedName("sku")
    var sku: String? = null,
    @SerializedName("tenantId")
    var tenantId: String? = null
)
