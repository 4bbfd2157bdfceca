package app.network

import android.content.Context
import app.utils.NetworkUtils
import java.io.IOException
import pg.d0_2
import pg.w_2

class ConnectivityInterceptor(private val context: Context) : w_2 {

    @Throws(IOException::class)
    override fun intercept(chain: w_2.a_2): d0_2 {
        // Fails before the request goes out when there is no connection. The exception is an
        // IOException, so observers report it as a network error.
        if (!NetworkUtils.isConnected(context)) {
            throw NoInternetException()
        }

        val builder = chain.request().h()
        return chain.proceed(builder.b())
    }

    class NoInternetException : IOException() {

        override fun getLocalizedMessage(): String? {
            return "No Internet Connection"
        }
    }

}
