/*
 * Keeps one shared Retrofit instance for the REST API and rebuilds it lazily after the base URL
 * changes. createRetrofit first records certificate pins in a shared map. If no instance is
 * cached, it then builds an OkHttp client with redirect, token-refresh and connectivity
 * interceptors. That client pins the recorded hosts when any pins exist and otherwise uses the
 * platform's default hostname check. Pins accumulate across calls, since the map is never cleared.
 * A separate weather client is built fresh on each call and never cached.
 */
package app.network

import android.app.Activity
import com.dordalor.miraapp.utils.ApplicationController
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitProvider {

    /**
     * Cached instance shared by all createRetrofit callers; null means the next call rebuilds it.
     */
    private var retrofit: Retrofit? = null

    /**
     * If this is still empty at build time, a fixed fallback production URL is used instead.
     */
    private var baseUrl: String = ""

    val configurator = RetrofitConfigurator()

    /**
     * Keys are the host and a pin joined by a space, and values are the pin alone; entries are
     * only ever added.
     */
    private val headers = HashMap<String, String>()

    class RetrofitConfigurator {

        fun updateBaseUrl(baseUrlValue: String) {
            baseUrl = baseUrlValue
            clearRetrofit()
        }

        private fun putHeader(key: String, value: String) {
            headers[key] = value
        }

        fun createRetrofit(certificatePinningInfo: Array<out String>, activity: Activity): Retrofit {

            // The first element is the host, the remaining elements are its certificate pins
            addHeaders(*certificatePinningInfo)

            // Pins added while an instance is cached do not change it; they take effect only after
            // updateBaseUrl clears the cache.
            if (retrofit == null) {

                val certificatePinner = if (hasHeaders()) {
                    buildHeaderInterceptor()
                } else {
                    null
                }

                val httpLoggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
                val tokenRefreshInterceptor = TokenRefreshInterceptor()

                // Interceptors run in the order they are added, so the connectivity check runs
                // inside the token-refresh step and also guards its retried request.
                val httpClient =
                    if (certificatePinner == null) {
                        OkHttpClient.Builder()
                            .readTimeout(40, TimeUnit.SECONDS)
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .addInterceptor(HostRedirectInterceptor())
                            .addInterceptor(tokenRefreshInterceptor)
                            .addInterceptor(ConnectivityInterceptor(ApplicationController.context!!))
                            .hostnameVerifier { s, session -> verifyHostnameForRemote(s, session) }
                            .build()
                    } else {
                        // The pinned client sets no custom hostname verifier, leaving OkHttp's
                        // default check in place.
                        OkHttpClient.Builder()
                            .readTimeout(40, TimeUnit.SECONDS)
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .addInterceptor(HostRedirectInterceptor())
                            .addInterceptor(tokenRefreshInterceptor)
                            .addInterceptor(ConnectivityInterceptor(ApplicationController.context!!))
                            .certificatePinner(certificatePinner)
                            .build()
                    }

                retrofit = Retrofit.Builder()
                    .baseUrl(if (baseUrl.isEmpty()) "https://apis-prod.example/users/api/v1/" else baseUrl)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()

            }

            // The cast cannot fail here, since the block above fills retrofit whenever it was
            // null.
            return retrofit as Retrofit
        }

        private fun buildHeaderInterceptor(): CertificatePinner {
            val certificatePinner = CertificatePinner.Builder()

            // Each key is the host followed by a space and the pin, so a host can hold several pins.
            for ((key, value) in headers) {
                // For the key "api.host pinA", this adds the pin "pinA" for the host "api.host".
                certificatePinner.add(key.substringBefore(' '), value)
            }

            return certificatePinner.build()
        }

        private fun verifyHostnameForRemote(s: String, session: SSLSession): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, session)
        }

        // Performs the same check as verifyHostnameForRemote; only the weather client uses it.
        private fun verifyHostnameForLocal(s: String, session: SSLSession): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, session)
        }

        private fun hasHeaders(): Boolean {
            return headers.size > 0
        }

        private fun clearRetrofit() {
            retrofit = null
        }

        // Needs a host plus at least one pin; with fewer than two elements nothing is stored. Each
        // pin goes in under the host and pin together as key, so every pin for a host is kept.
        // For example, ("h", "p1", "p2") keeps both h→p1 and h→p2.
        private fun addHeaders(vararg certificatePinningInfo: String) {
            if (certificatePinningInfo.size < 2) {
                return
            }
            val size = certificatePinningInfo.size
            for (index in 1 until size) {
                putHeader(certificatePinningInfo[0] + " " + certificatePinningInfo[index], certificatePinningInfo[index])
            }
        }

        // Built new on every call with only the redirect interceptor, and with no pins, token
        // refresh or connectivity check.
        fun createWeatherRetrofit(activity: Activity): Retrofit {

            val httpLoggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

            val httpClient = OkHttpClient.Builder()
                    .readTimeout(40, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(HostRedirectInterceptor())
                    .hostnameVerifier { s, session -> verifyHostnameForLocal(s, session) }
                    .build()


            // Kept apart from the shared REST client, so later createRetrofit calls still get it.
            return Retrofit.Builder()
                    .baseUrl("http://api.weatherapi.com/")
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        }

    }
}
