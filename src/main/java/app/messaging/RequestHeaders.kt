/*
 * Holds the header values of an outgoing message as private fields that Gson writes out under the
 * @SerializedName keys. Device, tenant, type and timestamp come from the constructor, and every
 * other field is set to a fixed constant in init.
 */
package app.messaging

import com.google.gson.annotations.SerializedName

/**
 * The fields have no getters, so they can only be read through reflection, which is how Gson
 * serializes them.
 */
class RequestHeaders(mDeviceId: String, mTenantId: String, mType: String, mTimestamp: String) {

    @SerializedName("messageId")
    private val messageId: String

    @SerializedName("sysid")
    private val systemId: String

    @SerializedName("deviceid")
    private val deviceId: String

    @SerializedName("ver")
    private val version: String

    @SerializedName("protocol")
    private val protocol: String
    /**
     * ttl and durable are Strings, so they serialize as JSON strings such as "5000" and "true",
     * not as a number or a boolean.
     */
    @SerializedName("ttl")
    private val ttl: String
    @SerializedName("durable")
    private val durable: String
    @SerializedName("correlationid")
    private val correlationId: String

    @SerializedName("tenantid")
    private val tenantId: String
    @SerializedName("internalid")
    private val internalId: String

    @SerializedName("sku")
    private val sku: String
    @SerializedName("type")
    private val type: String
    @SerializedName("timestamp")
    private val timestamp: String
    @SerializedName("simulated")
    private val simulated: String

    init {
        messageId = "8511C782-E325-A1B4-8EAB-F0885E9B3734"
        systemId = "GCS-INMH680T7P"
        deviceId = mDeviceId
        version = "1.0"
        protocol = "MQTT"
        ttl = "5000"
        durable = "true"
        correlationId = "00000000-0000-0000-0000-000000000000"
        tenantId = mTenantId
        internalId = "INTERNAL-0000-0000-0000-SENSATE00000"
        sku = "MOBILE"
        type = mType
        timestamp = mTimestamp
        simulated = "false"
    }
}
