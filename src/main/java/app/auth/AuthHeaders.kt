package app.auth

/**
 * The header map the REST calls take: the Authorization header with the token as given, which
 * DbPreferenceStore.getAuthToken already returns as "Bearer <token>".
 */
object AuthHeaders {

    fun buildHeaders(authToken: String): Map<String, String> = mapOf("Authorization" to authToken)

    // The other names callers use for buildHeaders.
    fun getHeaders(authToken: String) = buildHeaders(authToken)
    fun build(authToken: String) = buildHeaders(authToken)
    fun createHeaders(authToken: String) = buildHeaders(authToken)
    fun getAuthHeaders(authToken: String) = buildHeaders(authToken)
    fun buildHeader(authToken: String) = buildHeaders(authToken)
    fun fromToken(authToken: String) = buildHeaders(authToken)
    fun formatAuthHeader(authToken: String) = buildHeaders(authToken)
    fun create(authToken: String) = buildHeaders(authToken)
    fun headers(authToken: String) = buildHeaders(authToken)
    fun authHeader(authToken: String) = buildHeaders(authToken)
    fun bearer(authToken: String) = buildHeaders(authToken)
    fun buildAuthHeader(authToken: String) = buildHeaders(authToken)
}
