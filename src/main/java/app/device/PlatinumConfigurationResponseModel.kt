/*
 * Models the top-level device configuration response: Gson fills the identifiers as strings and
 * nests Config, FirmwareUpdate and OtaReportedProperties, each starting as an empty instance, so a
 * missing block still yields a non-null object.
 */
package app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * createdTime is an Int, so the JSON number must be whole and fit in 32 bits, or Gson fails the
 * whole parse.
 */
data class PlatinumConfigurationResponseModel(
    @SerializedName("id")                    val id: String?                    = null,
    @SerializedName("deviceId")              val deviceId: String?              = null,
    @SerializedName("sku")                   val sku: String?                   = null,
    @SerializedName("tenantId")              val tenantId: String?              = null,
    @SerializedName("applicationSource")     val applicationSource: String?     = null,
    @SerializedName("config")                val config: Config?                = Config(),
    @SerializedName("firmwareUpdate")        val firmwareUpdate: FirmwareUpdate? = FirmwareUpdate(),
    @SerializedName("otaReportedProperties") val otaReportedProperties: OtaReportedProperties? = OtaReportedProperties(),
    @SerializedName("createdTime")           val createdTime: Int?              = null,
) : Serializable
