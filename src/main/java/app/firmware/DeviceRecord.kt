/*
 * Gson model of one device entry read from JSON. Its nested "firmwareUpdate" object becomes a
 * FirmwareStatus, which is the only field readable outside the class.
 */
package app.firmware

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DeviceRecord : Serializable {
    @SerializedName("id")
    private val id: String? = null
    @SerializedName("deviceId")
    private val deviceId: String? = null
    @SerializedName("sku")
    private val sku: String? = null
    @SerializedName("tenantId")
    private val tenantId: String? = null
    @SerializedName("applicationSource")
    private val applicationSource: String? = null
    @SerializedName("firmwareUpdate")
    val firmwareUpdate: FirmwareStatus? = null
    @SerializedName("createdTime")
    private val createdTime: Int? = null
}
