/*
 * Gson maps the JSON keys outletTemp and outletFlow onto two nullable strings, null when absent.
 */
package app.device2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OutletOne(@SerializedName("outletTemp") var outletTemp: String? = null,
                     @SerializedName("outletFlow") var outletFlow: String? = null) : Serializable
