/*
 * Holds the OTA schedule nested inside Setting.
 */
package notification

import com.google.gson.annotations.SerializedName

/**
 * The flag defaults to false, but both time bounds default to null.
 */
data class ScheduleOTADetail(

    @SerializedName("isScheduleOTA")
    var isScheduleOTA: Boolean? = false,

    @SerializedName("otaTimeFrameFrom")
    var otaTimeFrameFrom: Long? = null,

    @SerializedName("otaTimeFrameTo")
    var otaTimeFrameTo: Long? = null
)
