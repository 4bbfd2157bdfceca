package app.api

/** A failed call: the HTTP status (or a local code) and the message to show. */
data class ApiErrorModel(
    val code: String? = null,
    val message: String? = null,
    val description: String? = null
)
