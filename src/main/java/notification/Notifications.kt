package notification

import com.google.gson.annotations.SerializedName

/**
 * Keys lack the "is" prefix used by PushNotificationRequest; each flag stays null when its key is
 * absent.
 */
data class Notifications(

    @SerializedName("sendOTANotification")
    var sendOTANotification: Boolean? = null,

    @SerializedName("sendUsageTips")
    var sendUsageTips: Boolean? = null,

    @SerializedName("sendControllerBatteryNotification")
    var sendControllerBatteryNotification: Boolean? = null,

    @SerializedName("sendWarmupNotification")
    var sendWarmupNotification: Boolean? = null
)
