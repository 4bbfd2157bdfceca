/*
 * Builds and caches one Retrofit client for the token API, backed by an OkHttp client that
 * presents a client certificate over TLS. On its first call, getApiClient creates the OkHttp
 * builder and installs a socket factory from createSslSocketFactory together with the platform
 * trust manager. It then adds a host redirect interceptor and the timeouts, and stores the built
 * Retrofit. The builder and the Retrofit live in companion fields, so later calls return the
 * stored instance while it is non-null and ignore the Activity they are given. The certificate
 * password is kept encrypted in preferences and is decrypted with KeystoreCipher before the PKCS12
 * file is opened.
 */
package app.security

import android.app.Activity
import app.analytics2.DbPreferenceStore
import app.network.HostRedirectInterceptor
import com.dordalor.miraapp.utils.ApplicationController
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import uk.co.mirashowers.R
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class RetrofitHolder {
    companion object {
        private var okHttpBuilder: OkHttpClient.Builder? = null
        /**
         * Both timeouts are in seconds; getApiClient applies them to every client it builds.
         */
        private var connectTimeout: Long = 120
        private var readTimeout: Long = 120
        private var retrofit: Retrofit? = null

        fun getReadTimeout(): Long {
            return readTimeout
        }

        fun getOkHttpBuilder(): OkHttpClient.Builder? {
            return okHttpBuilder
        }

        fun getApiClient(context: Activity): Retrofit? {
            // A client is built only when none is stored, so calling setRetrofit(null) makes the
            // next call rebuild from a fresh builder.
            if (getRetrofit() == null) {

                setOkHttpBuilder(OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS))
                getOkHttpBuilder()?.sslSocketFactory(
                    createSslSocketFactory(context),
                    defaultTrustManager()
                )


                configureLogging()
                getOkHttpBuilder()?.addInterceptor(HostRedirectInterceptor())
                // This replaces the 5-second connect timeout set when the builder was created with
                // connectTimeout (120 s unless changed), and sets the read timeout the same way.
                getOkHttpBuilder()?.connectTimeout(getConnectTimeout(), TimeUnit.SECONDS)
                    ?.readTimeout(
                        getReadTimeout(),
                        TimeUnit.SECONDS
                    ) // read timeout

                // The OkHttp client is built at this point, so changes made to the stored builder
                // afterwards do not reach this Retrofit.
                setRetrofit(
                    Retrofit.Builder()
                        .baseUrl("https://auth-api.example/token/api/v1/token/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(getOkHttpBuilder()?.build())
                        .build()
                )
            }
            return getRetrofit()
        }

        fun getConnectTimeout(): Long {
            return connectTimeout
        }

        fun getRetrofit(): Retrofit? {
            return retrofit
        }

        fun setOkHttpBuilder(builder: OkHttpClient.Builder?) {
            okHttpBuilder = builder
        }

        fun setRetrofit(value: Retrofit?) {
            retrofit = value
        }

        // Platform trust manager, so server certificates are actually verified
        private fun defaultTrustManager(): X509TrustManager {
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trust anchors; first()
            // throws if no X509TrustManager is returned.
            trustManagerFactory.init(null as KeyStore?)
            return trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        }

        private fun createSslSocketFactory(mContext: Activity): SSLSocketFactory {
            try {
                val keyStore = KeyStore.getInstance("PKCS12")
                val keyManagerFactory = KeyManagerFactory.getInstance("X509")
                val sslContext = SSLContext.getInstance("TLSv1.2")
                // The preference holds the Base64 text that KeystoreCipher.encrypt produced, so it
                // decrypts only with the same Android keystore key on this device.
                val keyPass = DbPreferenceStore.getString(
                    ApplicationController.getAppContext()!!,
                    "GET_KEY_SERVICE_VALUE_PRD",
                    ""
                )
                // The IV is read from the stored text, so it decrypts in any later process.
                val finalCertificateKey = KeystoreCipher.decrypt(keyPass)
                // The one decrypted password unlocks both the PKCS12 file and the private key
                // inside it.
                mContext.resources.openRawResource(R.raw.prod_auth_certificate).use { stremThing ->
                    keyStore.load(stremThing, finalCertificateKey.toCharArray())
                }
                keyManagerFactory.init(keyStore, finalCertificateKey.toCharArray())
                // Passing null trust managers makes the context use the platform defaults, the
                // same source defaultTrustManager reads from.
                sslContext.init(
                    keyManagerFactory.keyManagers,
                    null,
                    SecureRandom()
                )

                return sslContext.socketFactory
            } catch (e: Exception) {
                // Any failure here, whether preference, decryption, certificate or password, is
                // rethrown as an AssertionError, so getApiClient throws rather than returning a
                // client without the certificate.
                e.printStackTrace()

                throw AssertionError(e)
            }
        }

        private fun configureLogging() {
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }

        }
    }
}
