/*
 * Gson maps the data section of a re-commissioning message: its type, its code and an array of
 * commission states.
 */
package platinum.model

import com.google.gson.annotations.SerializedName

data class DataCommission(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("attributes")
    var attributes: ArrayList<PlatinumCommission> = arrayListOf()
    )
