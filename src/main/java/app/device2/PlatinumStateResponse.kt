/*
 * Models a device record read by Gson from JSON. It combines identifiers, tenant and connection
 * metadata, timestamps and an eTag with the nested DeviceState and an OTA schedule detail. The
 * nested state and schedule default to fresh objects, so a response without them still exposes
 * non-null children, while every other property defaults to null.
 */
package app.device2

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import notification.ScheduleOTADetail

/**
 * The Kotlin property scheduleOTADetail is filled from the JSON key scheduleOTAConfiguration, so
 * renaming either side breaks that mapping. The three timestamp fields are Int, so a JSON number
 * outside Int range fails to parse.
 */
data class PlatinumStateResponse(@SerializedName("id") var id: String? = null,
                                 @SerializedName("deviceId") var deviceId: String? = null,
                                 @SerializedName("updatedTimestamp") var updatedTimestamp: Int? = null,
                                 @SerializedName("sku") var sku: String? = null,
                                 @SerializedName("tenantId") var tenantId: String? = null,
                                 @SerializedName("createdTimestamp") var createdTimestamp: Int? = null,
                                 @SerializedName("ioTHub") var ioTHub: String? = null,
                                 @SerializedName("connectionState") var connectionState: String? = null,
                                 @SerializedName("lastUpdatedSource") var lastUpdatedSource: String? = null,
                                 @SerializedName("lastConnected") var lastConnected: Int? = null,
                                 @SerializedName("deviceConnectionEventSequenceNumber") var deviceConnectionEventSequenceNumber: String? = null,
                                 @SerializedName("deletedTenantId") var deletedTenantId: String? = null,
                                 @SerializedName("applicationSource") var applicationSource: String? = null,
                                 @SerializedName("state") var state: DeviceState? = DeviceState(),
                                 @SerializedName("eTag") var eTag: String? = null,
                                 @SerializedName("scheduleOTAConfiguration") var scheduleOTADetail: ScheduleOTADetail? = ScheduleOTADetail()
):Serializable{
    // Labels the output PlatinumStateResponseModel and embeds the nested state's own text, giving
    // for example state=State(warmUpState=..., firmwareUpdate=null, ...).
    override fun toString(): String {
        return "PlatinumStateResponseModel(id=$id, deviceId=$deviceId, updatedTimestamp=$updatedTimestamp, sku=$sku, tenantId=$tenantId, createdTimestamp=$createdTimestamp, ioTHub=$ioTHub, connectionState=$connectionState, lastUpdatedSource=$lastUpdatedSource, lastConnected=$lastConnected, deviceConnectionEventSequenceNumber=$deviceConnectionEventSequenceNumber, deletedTenantId=$deletedTenantId, applicationSource=$applicationSource, state=$state, eTag=$eTag, scheduleOTADetail=$scheduleOTADetail)"
    }
}
