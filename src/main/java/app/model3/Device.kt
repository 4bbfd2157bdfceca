/*
 * Describes one device as Gson maps it from JSON, with each field bound to its camelCase key. Most
 * fields are private; deviceId, logicalName, sku, serialNumber and shareUsage are the ones visible
 * outside.
 */
package app.model3

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Device : Serializable {

    @SerializedName("deviceId")
    var deviceId: String? = null

    @SerializedName("logicalName")
    var logicalName: String? = null

    @SerializedName("sku")
    var sku: String? = null

    @SerializedName("firmWare")
    private var firmWare: String? = null

    @SerializedName("serialNumber")
    val serialNumber: String? = null

    @SerializedName("isProvisioned")
    private var isProvisioned: Boolean? = null

    @SerializedName("shareUsage")
    var shareUsage: Boolean? = null

    @SerializedName("privacyRequest")
    private var privacyRequest: String? = null

    @SerializedName("createdTime")
    private var createdTime: Long? = null

    @SerializedName("selectedItem")
    private var selectedItem: Boolean? = null

    /**
     * The class has a no-argument constructor, so Gson runs these initializers: isActive stays
     * false and isEnabled stays true when the JSON omits them.
     */
    @SerializedName("isActive")
    private var isActive: Boolean? = false

    @SerializedName("isEnabled")
    private var isEnabled: Boolean? = true
}
