/*
 * Gson maps one commission attribute, which holds a single state string.
 */
package platinum.model

import com.google.gson.annotations.SerializedName

data class PlatinumCommission(

    @SerializedName("state")
    var state: String? = null

    )
