/*
 * Base class whose constructor builds retrofit once through
 * RetrofitProvider.configurator.createWeatherRetrofit for the given activity.
 */
package app.network.proxy

import android.app.Activity
import app.network.RetrofitProvider
import retrofit2.Retrofit

open class RetrofitProxy protected constructor(activity: Activity) {
    val retrofit: Retrofit = RetrofitProvider.configurator.createWeatherRetrofit(activity)
}
