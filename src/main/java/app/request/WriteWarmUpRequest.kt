/*
 * Carries four optional strings that Gson serializes under their SerializedName keys. toString
 * prints the fields under the label WriteWarmUpRequestModel.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class WriteWarmUpRequest(
    @SerializedName("deviceId")
    var deviceId: String? = null,
    @SerializedName("tenantId")
    var tenantId: String? = null,
    @SerializedName("sku")
    var sku: String? = null,
    @SerializedName("warmUp")
    var warmUp: String? = null
) {
    override fun toString(): String {
        return "WriteWarmUpRequestModel(deviceId=$deviceId, tenantId=$tenantId, sku=$sku, warmUp=$warmUp)"
    }
}
