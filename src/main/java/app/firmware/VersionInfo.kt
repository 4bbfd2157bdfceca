/*
 * Gson model carrying one version string read from JSON.
 */
package app.firmware

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VersionInfo : Serializable {
    @SerializedName("version")
    val version: String? = null
}
