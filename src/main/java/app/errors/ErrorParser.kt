package app.errors

import app.model.ApiResponse
import com.google.gson.Gson
import com.google.gson.JsonParseException

/** Reads a REST error body ({"statusCode", "message", "key"}) into an ApiResponse. */
object ErrorParser {

    /** A body that is not such JSON is kept whole as the message. */
    fun parse(body: String): ApiResponse {
        val parsed = try {
            Gson().fromJson(body, ApiResponse::class.java)
        } catch (e: JsonParseException) {
            null
        }
        return parsed ?: ApiResponse("default_error_code", body, "general")
    }
}
