/*
 * Holds one outlet entry, identified by id, type and flag strings, each null when its key is
 * missing from the JSON.
 */
package app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Outlets(
    @SerializedName("outletId")   val outletId: String? = null,
    @SerializedName("outletType") val outletType: String? = null,
    @SerializedName("outletFlag") val outletFlag: String? = null
) : Serializable
