/*
 * Gson maps the data section of a diagnostic message: its type, its code and a JSON array of
 * readings.
 */
package platinum.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("code")
    var code: String? = null,

    @SerializedName("attributes")
    var attributes: ArrayList<PlatinumDiagnostic> = arrayListOf()
    )
