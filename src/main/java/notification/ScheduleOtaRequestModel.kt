/*
 * Builds a request that turns OTA scheduling on or off for a tenant and sku.
 */
package notification

import com.google.gson.annotations.SerializedName

/**
 * Unlike ScheduleOTADetail, the flag defaults to null, and the bounds use timeFrameFrom and
 * timeFrameTo keys.
 */
data class ScheduleOtaRequestModel(
    @SerializedName("tenantId")
    var tenantId: String? = null,

    @SerializedName("sku")
    var sku: String? = null,

    @SerializedName("isScheduleOTA")
    var isScheduleOTA: Boolean? = null,

    @SerializedName("timeFrameFrom")
    var timeFrameFrom: Long? = null,

    @SerializedName("timeFrameTo")
    var timeFrameTo: Long? = null
)
