package app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Constructor names differ from the fields: messageCode fills statusCode, and title fills message.
 */
class ApiResponse(messageCode: String?, title: String?, key: String?) : Serializable {
    /**
     * Gson maps these fields to the JSON keys named here.
     */
    @SerializedName("statusCode")
    private var statusCode: String? = messageCode

    @SerializedName("message")
    private var message: String? = title

    @SerializedName("key")
    private var key: String? = key

    fun getKey(): String? {
        return key
    }

    fun getStatusCode(): String? {
        return statusCode
    }

    fun getMessage(): String? {
        return message
    }
}
