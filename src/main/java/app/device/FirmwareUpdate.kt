/*
 * Records one firmware update's state as received: progress, status, timestamps and version all
 * stay unparsed strings, and absent keys leave nulls.
 */
package app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FirmwareUpdate(
    @SerializedName("progress")              val progress: String?              = null,
    @SerializedName("status")                val status: String?                = null,
    @SerializedName("interface")             val _interface: String?            = null,
    @SerializedName("firmwareType")          val firmwareType: String?          = null,
    @SerializedName("startTimestamp")        val startTimestamp: String?        = null,
    @SerializedName("version")               val version: String?               = null,
    @SerializedName("lastUpdated")           val lastUpdated: String?           = null,
    @SerializedName("isSingleFirmwareUpdate") val isSingleFirmwareUpdate: Boolean? = null
) : Serializable
