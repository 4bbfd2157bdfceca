/*
 * Request payload whose three public fields callers fill before Gson writes them under the
 * annotated keys.
 */
package app.firmware

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FirmwareRequest : Serializable
{
    @SerializedName("releaseTarget")
    var releaseTarget: String? = null
    @SerializedName("firmwareNumber")
    var firmwareNumber: String? = null
    @SerializedName("tenantId")
    var tenantId: String? = null
}
