/*
 * Same two-string shape as the other outlet models: outletTemp and outletFlow, both null by
 * default.
 */
package app.device2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OutletTwo(@SerializedName("outletTemp") var outletTemp: String? = null,
                     @SerializedName("outletFlow") var outletFlow: String? = null) : Serializable
