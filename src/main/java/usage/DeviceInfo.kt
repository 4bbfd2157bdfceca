/*
 * Gson model of a device record whose four fields are all private.
 */
package usage

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DeviceInfo : Serializable {
    /**
     * Gson fills this from the JSON key deviceNamed.
     */
    @SerializedName("deviceNamed")
    private var deviceName: String? = null

    @SerializedName("deviceId")
    private var deviceId: String? = null

    @SerializedName("tenantId")
    private var tenantId: String? = null

    @SerializedName("sku")
    private var sku: String? = null
}
