/*
 * Holds the firmware version, latest version and progress as raw strings, each null unless the
 * JSON supplies it.
 */
package app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Firmware(
    @SerializedName("version")        val version: String?        = null,
    @SerializedName("latestVersion")  val latestVersion: String?  = null,
    @SerializedName("progress")       val progress: String?       = null
) : Serializable
