/*
 * Gson request body with deviceId, tenantId and sku; each field is optional and starts as null.
 */
package provisioning.request

import com.google.gson.annotations.SerializedName

class ProvisioningRequest {

        @SerializedName("deviceId")
        var deviceId: String? = null

        @SerializedName("tenantId")
        var tenantId: String? = null

        @SerializedName("sku")
        var sku: String? = null
}
