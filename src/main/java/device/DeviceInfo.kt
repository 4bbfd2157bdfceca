package device

import com.google.gson.annotations.SerializedName

/**
 * Class which provides a model for Device info
 *
 *
 * @property deviceId device Id
 * @property tenantId tenant Id
 * @property sku sku
 * @property index index
 */

class DeviceInfo {
    /**
     * Every field is nullable and stays null when its key is missing from the JSON.
     */
    @SerializedName("deviceId")
    var deviceId: String? = null

    @SerializedName("tenantId")
    var tenantId: String? = null

    @SerializedName("sku")
    var sku: String? = null

    @SerializedName("index")
    var index: String? = null
}
