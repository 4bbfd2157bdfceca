/*
 * Gson model holding a correlation id and a timestamp, filled from JSON.
 */
package app.firmware

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CorrelationRecord : Serializable {
    @SerializedName("correlationId")
    private val correlationId: String? = null
    @SerializedName("timestamp")
    private val timestamp: Long? = null
}
