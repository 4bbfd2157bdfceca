/*
 * Same three JSON keys as ApiResponse, but the fields are private and have no accessors.
 */
package app.account

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads fields reflectively, so private fields still map, and implementing Serializable lets
 * instances pass through Java serialization.
 */
class ServerResponse : Serializable {
    @SerializedName("response")
    private var response: Boolean? = null

    @SerializedName("statusCode")
    private var statusCode: Int? = null

    @SerializedName("message")
    private var message: String? = null

}
