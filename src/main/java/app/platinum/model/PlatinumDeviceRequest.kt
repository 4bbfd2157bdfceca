/*
 * Gson-mapped request body naming a device by deviceId, tenantId and sku and carrying one
 * JalveVelModel preset.
 */
package app.platinum.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PlatinumDeviceRequest : Serializable {
    @SerializedName("deviceId")
    var deviceId: String? = null

    @SerializedName("tenantId")
    var tenantId: String? = null

    @SerializedName("sku")
    var sku: String? = null

    @SerializedName("pltJalveVelModel")
    var pltJalveVelModel: JalveVelModel? = null
}
