/*
 * Generic API reply: a boolean outcome, a numeric status code and a message, each nullable.
 */
package app.account

import com.google.gson.annotations.SerializedName

class ApiResponse {
    @SerializedName("response")
    var response: Boolean? = null

    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("message")
    var message: String? = null

}
