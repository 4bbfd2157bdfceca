/*
 * Maps a notification settings response from JSON by Gson: device and record ids, two Int
 * timestamps, the sku and tenant, and a nested Setting.
 */
package notification

import com.google.gson.annotations.SerializedName

/**
 * All properties have defaults, so Kotlin also generates a no-argument constructor, and setting
 * starts as an empty Setting rather than null.
 */
data class NotificationResponseModel(

    @SerializedName("id")
    var id: String? = null,

    @SerializedName("deviceId")
    var deviceId: String? = null,

    @SerializedName("updatedTimestamp")
    var updatedTimestamp: Int? = null,

    @SerializedName("createdTime")
    var createdTime: Int? = null,

    @SerializedName("sku")
    var sku: String? = null,

    @SerializedName("tenantId")
    var tenantId: String? = null,

    @SerializedName("setting")
    var setting: Setting? = Setting()

)
