/*
 * Builds the Retrofit instance for a subclass by pointing the shared RetrofitProvider at a fixed
 * base URL and passing on the pinning host and its pins.
 */
package app.network

import android.app.Activity
import retrofit2.Retrofit

open class ApiClient protected constructor(activity: Activity, vararg certificatePinningInfo: String) {

    val retrofit: Retrofit

    init {
        val configurator = RetrofitProvider.configurator
        // updateBaseUrl drops the cached Retrofit, so each ApiClient construction makes
        // createRetrofit build a new one.
        configurator.updateBaseUrl("https://api.example/users/api/v2/")
        retrofit = configurator.createRetrofit(certificatePinningInfo, activity)
    }
}
