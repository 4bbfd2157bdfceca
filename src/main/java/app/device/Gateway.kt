/*
 * Describes the gateway component by status, firmware, install date, model, serial number and
 * name; all are optional strings with no format checks, so callers must null-check each one.
 */
package app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Gateway(
    @SerializedName("status")        val status: String?        = null,
    @SerializedName("firmware")      val firmware: String?      = null,
    @SerializedName("installedDate") val installedDate: String? = null,
    @SerializedName("model")         val model: String?         = null,
    @SerializedName("serialNo")      val serialNo: String?      = null,
    @SerializedName("name")          val name: String?          = null
) : Serializable
