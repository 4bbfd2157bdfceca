/*
 * Gson binds a re-commissioning message to this envelope. It uses the same header keys as
 * MqttPlatinumDiagnosticModel, and only its data object differs: it parses into a DataCommission
 * whose attributes hold commission states.
 */
package platinum.model

import com.google.gson.annotations.SerializedName

/**
 * Every header value, timestamp included, is kept as a String and stays null when its key is
 * missing. Data starts as an empty DataCommission rather than null.
 */
data class MqttPlatinumReCommissioningModel(

    @SerializedName("messageid")
    var messageid: String? = null,
    @SerializedName("sysid")
    val sysid: String? = null,
    @SerializedName("deviceid")
    val deviceid: String? = null,
    @SerializedName("ver")
    val ver: String? = null,
    @SerializedName("protocol")
    val protocol: String? = null,
    @SerializedName("ttl")
    val ttl: String? = null,
    @SerializedName("durable")
    val durable: String? = null,
    @SerializedName("correlationid")
    val correlationid: String? = null,
    @SerializedName("tenantid")
    val tenantid: String? = null,
    @SerializedName("internalid")
    val internalid: String? = null,
    @SerializedName("sku")
    val sku: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("timestamp")
    val timestamp: String? = null,
    @SerializedName("simulated")
    val simulated: String? = null,
    @SerializedName("data")
    var data: DataCommission? = DataCommission(),
)
