package notification

import com.google.gson.annotations.SerializedName

/**
 * Gson drops null fields when serializing; pushNotificationRequest defaults to an empty object,
 * not null.
 */
data class NotificationRequestModel(

    @SerializedName("tenantId")
    var tenantId: String? = null,

    @SerializedName("sku")
    var sku: String? = null,

    @SerializedName("pushNotiifcationRequest")
    var pushNotificationRequest : PushNotificationRequest? = PushNotificationRequest()

)
