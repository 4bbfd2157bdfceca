/*
 * Shared ApiWeatherProxy created on the first instance call; later calls return it and ignore the
 * activity passed.
 */
package app.network.proxy

import android.app.Activity

class ApiWeatherProxy(activity: Activity) : RetrofitProxy(activity) {
    companion object {
        private var instance: ApiWeatherProxy? = null

        @Synchronized
        fun instance(activity: Activity): ApiWeatherProxy {
            if (instance == null) {
                instance = ApiWeatherProxy(activity)
            }
            return instance as ApiWeatherProxy
        }
    }
}
