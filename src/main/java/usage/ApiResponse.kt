/*
 * Gson model for a server reply; only response is readable, while statusCode and message stay
 * private.
 */
package usage

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ApiResponse : Serializable {
    @SerializedName("response")
    var response: Boolean? = null

    @SerializedName("statusCode")
    private var statusCode: Long? = null

    @SerializedName("message")
    private var message: String? = null
}
