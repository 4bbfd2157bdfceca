package app.api

import app.errors.ErrorParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Hands a suspend Retrofit response to an ApiCallback on the main thread: the body on a 2xx
 * status, else the status code with the message from the error body (or the HTTP reason).
 */
object ApiResponseHandler {

    val handler: ApiResponseHandler
        @JvmName("handlerValue") get() = this

    fun getHandler(): ApiResponseHandler = this

    fun <T> handle(scope: CoroutineScope, response: Response<T>, callback: ApiCallback) {
        scope.launch(Dispatchers.Main) {
            if (response.isSuccessful) {
                callback.onSuccess(response.body())
            } else {
                callback.onError(toError(response))
            }
        }
    }

    fun <T> handleResponse(scope: CoroutineScope, response: Response<T>, callback: ApiCallback) =
        handle(scope, response, callback)

    fun <T> handler(scope: CoroutineScope, response: Response<T>, callback: ApiCallback) =
        handle(scope, response, callback)

    private fun toError(response: Response<*>): ApiErrorModel {
        val body = response.errorBody()?.string()
        val message = if (body.isNullOrEmpty()) null else ErrorParser.parse(body).getMessage()
        return ApiErrorModel(response.code().toString(), message ?: response.message(), body)
    }
}
