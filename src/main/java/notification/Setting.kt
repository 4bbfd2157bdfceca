/*
 * Groups the notification flags and the OTA schedule.
 */
package notification

import com.google.gson.annotations.SerializedName

/**
 * Both parts default to empty instances, never null, unless set so.
 */
data class Setting(

    @SerializedName("notifications")
    var notifications: Notifications? = Notifications(),

    @SerializedName("scheduleOTADetail")
    var scheduleOTADetail: ScheduleOTADetail? = ScheduleOTADetail()
)
