/*
 * Holds a device command as a Gson-mapped, serializable bean whose nullable fields stay null when
 * a key is missing from the JSON.
 */
package app.device.command

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DeviceCommand: Serializable {
    @SerializedName("deviceId")
    var deviceId: String? = null

    @SerializedName("tenantId")
    var tenantId: String? = null

    @SerializedName("sku")
    var sku: String? = null

    @SerializedName("preset")
    var preset: String? = null

    @SerializedName("action")
    var action: String? = null
}
