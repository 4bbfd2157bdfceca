/*
 * Wraps the UI settings for one device together with device, tenant and sku identifiers as a Gson
 * request body. The nested settings go under the JSON key pltUIConfigModel rather than the
 * property name. Equality, hashing and the printed form delegate to the nested model's own value
 * methods.
 */
package ui.config.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * write user interface configuration request model
 */
class WriteUiConfigRequestModel(
    @SerializedName("deviceId")
    var deviceId: String? = null,
    @SerializedName("tenantId")
    var tenantId: String? = null,
    @SerializedName("sku")
    var sku: String? = null,
    @SerializedName("pltUIConfigModel")
    var pltUiConfigModel: PltUiConfigModel? = PltUiConfigModel()
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WriteUiConfigRequestModel) return false

        if (deviceId != other.deviceId) return false
        if (tenantId != other.tenantId) return false
        if (sku != other.sku) return false
        // Uses PltUiConfigModel.equals, so two requests with separately built but identical
        // settings compare equal.
        if (pltUiConfigModel != other.pltUiConfigModel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceId?.hashCode() ?: 0
        result = 31 * result + (tenantId?.hashCode() ?: 0)
        result = 31 * result + (sku?.hashCode() ?: 0)
        result = 31 * result + (pltUiConfigModel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WriteUiConfigRequestModel(deviceId=$deviceId, tenantId=$tenantId, sku=$sku" +
                ", pltUIConfigModel=$pltUiConfigModel)"
    }
}
