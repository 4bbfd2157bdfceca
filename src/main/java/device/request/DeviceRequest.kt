/*
 * Gson request body with nullable device, tenant, SKU and state fields.
 */
package device.request

import com.google.gson.annotations.SerializedName

class DeviceRequest {
    @SerializedName("deviceId")
    var deviceId: String? = null

    @SerializedName("tenantId")
    var tenantId: String? = null

    @SerializedName("sku")
    var sku: String? = null

    @SerializedName("state")
    var state: String? = null
    /**
     * JvmName gives these setters Java names that do not clash with the property setters Kotlin
     * generates.
     */
    @JvmName("assignDeviceId") fun setDeviceId(deviceId: String?) {
        this.deviceId = deviceId
    }

    @JvmName("assignSku") fun setSku(sku: String?) {
        this.sku = sku
    }

    @JvmName("assignState") fun setState(state: String?) {
        this.state = state
    }

    @JvmName("assignTenantId") fun setTenantId(tenantId: String?) {
        this.tenantId = tenantId
    }
}
