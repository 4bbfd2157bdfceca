/*
 * Holds a generic server response mapped by Gson: an untyped data payload, a success flag, a
 * status code and a message.
 */
package app.alexa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ApiResponse : Serializable {

    @SerializedName("data")
    val data: Any? = null

    @SerializedName("response")
    val response: Boolean = false

    @SerializedName("statusCode")
    val statusCode = 0

    @SerializedName("message")
    val message: String? = null
}
