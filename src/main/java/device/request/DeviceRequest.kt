package device.request

import com.google.gson.annotations.SerializedName

/**
 * Request body where each field is written under its SerializedName key. Fields never set stay
 * null, and Gson omits nulls by default.
 */
class DeviceRequest {
    @SerializedName("deviceId")
    private var deviceId: String? = null

    @SerializedName("tenantId")
    private var tenantId: String? = null

    @SerializedName("sku")
    private var sku: String? = null

    @SerializedName("state")
    private var state: String? = null
    fun setDeviceId(deviceId: String?) {
        this.deviceId = deviceId
    }

    fun setSku(sku: String?) {
        this.sku = sku
    }

    fun setState(state: String?) {
        this.state = state
    }

    fun setTenantId(tenantId: String?) {
        this.tenantId = tenantId
    }
}
