package app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Constructor names differ from the fields: messageCode fills statusCode, and title fills message.
 * The fields are read as properties or through the get functions; callers use both.
 */
class ApiResponse(messageCode: String?, title: String?, key: String?) : Serializable {
    /**
     * Gson maps these fields to the JSON keys named here.
     */
    @SerializedName("statusCode")
    @get:JvmName("statusCodeValue")
    var statusCode: String? = messageCode
        private set

    @SerializedName("message")
    @get:JvmName("messageValue")
    var message: String? = title
        private set

    @SerializedName("key")
    @get:JvmName("keyValue")
    var key: String? = key
        private set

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
