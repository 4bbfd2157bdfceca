/*
 * Maps one home record from JSON through Gson, including its nested list of Device objects. Only
 * homeLatitude and devices are readable outside the class; workLogs is untyped and stays private.
 */
package app.model3

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OutletRow : Serializable {
    @SerializedName("homeId")
    private var homeId: String? = null

    @SerializedName("homeName")
    private var homeName: String? = null

    @SerializedName("createdTime")
    private var createdTime: Long? = null

    @SerializedName("homeLatitude")
    val homeLatitude: Double? = null

    @SerializedName("homeLongitude")
    private var homeLongitude: Double? = null

    @SerializedName("address")
    private var address: String? = null

    @SerializedName("workLogs")
    private var workLogs: List<Any>? = null

    @SerializedName("devices")
    val devices: List<Device>? = null
}
