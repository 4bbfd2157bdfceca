/*
 * Pairs device, tenant and SKU identifiers with one outlet configuration for Gson.
 */
package device.config.model

import com.google.gson.annotations.SerializedName

data class WriteConfigRequestModel (
            @SerializedName("deviceId") var deviceId: String? = null,
            @SerializedName("tenantId") var tenantId: String? = null,
            @SerializedName("sku") var sku: String? = null,
            @SerializedName("pltOutletConfigControlModel") var pltOutletConfigControlModel: PltOutletConfigControlModel? = PltOutletConfigControlModel()
)
