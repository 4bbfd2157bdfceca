/*
 * Holds the four push opt-in flags that NotificationRequestModel sends; each stays null until set.
 */
package notification

import com.google.gson.annotations.SerializedName

/**
 * Each JSON key matches its property name, with the "is" prefix kept.
 */
data class PushNotificationRequest(
        @SerializedName("isSendOTANotification")
        var isSendOTANotification : Boolean? = null,

        @SerializedName("isSendUsageTips")
        var isSendUsageTips : Boolean? = null,

        @SerializedName("isSendControllerBatteryNotification")
        var isSendControllerBatteryNotification : Boolean? = null,

        @SerializedName("isSendWarmupNotification")
        var isSendWarmupNotification : Boolean? = null
    )
