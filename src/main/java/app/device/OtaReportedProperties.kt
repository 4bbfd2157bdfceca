/*
 * Captures the OTA status a device reports: device and firmware type, the version before and after
 * the update, a status with detail text, and the last update time, all as nullable strings.
 */
package app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OtaReportedProperties(
    @SerializedName("deviceType")      val deviceType: String?      = null,
    @SerializedName("firmwareType")    val firmwareType: String?    = null,
    @SerializedName("initialVersion")  val initialVersion: String?  = null,
    @SerializedName("updatedVersion")  val updatedVersion: String?  = null,
    @SerializedName("otaStatus")       val otaStatus: String?       = null,
    @SerializedName("otaStatusInfo")   val otaStatusInfo: String?   = null,
    @SerializedName("lastUpdated")     val lastUpdated: String?     = null
) : Serializable
