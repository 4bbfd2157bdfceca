/*
 * An OkHttp interceptor that stops a request before it is sent when NetworkUtils reports no
 * connection. It throws an IOException subclass whose localized message names the cause.
 */
package app.network

import android.content.Context
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(private val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!NetworkUtils.isConnected(context)) {
            throw NoInternetException()
        }

        val builder = chain.request().newBuilder()
        return chain.proceed(builder.build())
    }

    /**
     * Because this is an IOException, it falls into the IOException branch when it reaches an
     * ErrorHandlingObserver and is shown as a network error.
     */
    class NoInternetException : IOException() {

        override fun getLocalizedMessage(): String? {
            return "No Internet Connection"
        }
    }

}
