/*
 * Holds outletTemp and outletFlow as nullable strings read by Gson from matching JSON keys.
 */
package app.device2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OutletThree(@SerializedName("outletTemp") var outletTemp: String? = null,
                       @SerializedName("outletFlow") var outletFlow: String? = null) : Serializable
