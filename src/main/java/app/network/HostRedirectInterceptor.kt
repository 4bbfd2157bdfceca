package app.network

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends requests for the hosts the code names (REST server, token gateway, weather service, the
 * product's local server) to the origin given by the setting `app.hosts` (a Java system property,
 * else the environment variable `APP_HOSTS`): comma-separated `host=origin` pairs, where host `*`
 * stands for every host, e.g. `*=http://127.0.0.1:8080`. Without the setting, the named hosts are
 * used as they are.
 */
class HostRedirectInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request.newBuilder().url(redirect(request.url())).build())
    }

    companion object {

        private fun targets(): Map<String, String> {
            val setting = System.getProperty("app.hosts") ?: System.getenv("APP_HOSTS") ?: ""
            return setting.split(',').map { it.trim() }.filter { it.contains('=') }
                .associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }
        }

        fun redirect(url: HttpUrl): HttpUrl {
            val map = targets()
            val origin = HttpUrl.parse(map[url.host()] ?: map["*"] ?: return url) ?: return url
            return url.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build()
        }

        fun redirect(url: String): String = HttpUrl.parse(url)?.let { redirect(it).toString() } ?: url
    }
}
