/*
 * Gson binds a whole diagnostic message to this envelope. Each JSON key named in SerializedName
 * fills the matching property, and the nested data object becomes a Data holding the readings.
 */
package platinum.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and keys absent from the
 * JSON keep those defaults. Only messageid and data are var, so only they can be reassigned after
 * parsing.
 */
data class MqttPlatinumDiagnosticModel(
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
    var data: Data? = Data(),
    )
