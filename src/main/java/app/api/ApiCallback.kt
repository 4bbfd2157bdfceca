package app.api

/** Result of a suspend Retrofit call, as ApiResponseHandler hands it on. */
interface ApiCallback {
    fun <T> onSuccess(responseModel: T)
    fun onError(errorModel: ApiErrorModel)
}
