/*
 * Gson model of the firmware update state nested in DeviceRecord. Only status, progress and
 * interfaceType are readable outside the class.
 */
package app.firmware

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FirmwareStatus : Serializable {
    @SerializedName("firmwareType")
    private val firmwareType: String? = null
    @SerializedName("startTimestamp")
    private val startTimestamp: Int? = null
    @SerializedName("status")
    val status: String? = null
    @SerializedName("progress")
    val progress: String? = null
    @SerializedName("version")
    private val version: String? = null
    /**
     * interface is a Kotlin keyword, so the annotation maps this renamed property back to that
     * JSON key.
     */
    @SerializedName("interface")
    val interfaceType: String? = null
    @SerializedName("lastUpdated")
    private val lastUpdated: Int? = null
}
