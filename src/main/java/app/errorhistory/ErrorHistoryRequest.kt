/*
 * Gson model of a device's error history. Its errorDetails list holds ErrorDetails entries and
 * defaults to an empty list, while every other field defaults to null.
 */
package app.errorhistory

import com.google.gson.annotations.SerializedName

data class ErrorHistoryRequestModel(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("deviceId")
    val deviceId: String? = null,
    @SerializedName("updatedTimestamp")
    val updatedTimestamp: Int? = null,
    @SerializedName("sku")
    val sku: String? = null,
    @SerializedName("tenantId")
    val tenantId: String? = null,
    @SerializedName("errorDetails")
    val errorDetails: ArrayList<ErrorDetails> = arrayListOf(),
)
