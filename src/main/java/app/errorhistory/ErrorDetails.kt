/*
 * Gson model of one error entry in which each field is nullable and defaults to null. Each
 * @SerializedName fixes the JSON key, so renaming a property does not change the wire format.
 */
package app.errorhistory

import com.google.gson.annotations.SerializedName

data class ErrorDetails(
    @SerializedName("valveId")
    val valveId: String? = null,
    @SerializedName("timestamp")
    val timestamp: Int? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("errorDescription")
    val errorDescription: String? = null,
    @SerializedName("area")
    val area: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("isActive")
    val isActive: Boolean? = null,
)
