/*
 * Keeps one shared ApiProxy built on ApiClient and hands it out through a synchronized lazy
 * factory. Every companion alias forwards to instance(...), and every member alias returns the
 * inherited retrofit. The first call fixes the activity and certificate pins; later calls return
 * that same object and ignore their arguments.
 */
package app.network.proxy

import android.app.Activity
import app.network.ApiClient
import retrofit2.Retrofit

class ApiProxy(activity: Activity, vararg certificatePinningInfo: String) :
    ApiClient(activity,*certificatePinningInfo) {
    companion object {
        private var instance: ApiProxy? = null

        /**
         * Synchronized so two threads calling at once cannot both see null and each build a
         * client.
         */
        @Synchronized
        fun instance(
            activity: Activity,
            vararg certificatePinningInfo: String
        ): ApiProxy {
            if (instance == null) {
                instance = ApiProxy(activity, *certificatePinningInfo)
            }
            // The cast is needed because instance is a nullable var that the compiler cannot
            // smart-cast.
            return instance as ApiProxy
        }

        // The other names callers use for instance(...).
        fun create(activity: Activity, vararg pins: String) = instance(activity, *pins)
        fun createPinned(activity: Activity, vararg pins: String) = instance(activity, *pins)
        fun buildApi(activity: Activity, vararg pins: String) = instance(activity, *pins)
        fun getClient(activity: Activity, vararg pins: String) = instance(activity, *pins)
        fun createClient(activity: Activity, vararg pins: String) = instance(activity, *pins)
        fun getOrCreate(activity: Activity, vararg pins: String) = instance(activity, *pins)
        fun getInstance(activity: Activity, vararg pins: String) = instance(activity, *pins)
        fun builder(activity: Activity, vararg pins: String) = instance(activity, *pins)
        fun createApiClient(activity: Activity, vararg pins: String) = instance(activity, *pins)
    }

    // The other ways callers reach the Retrofit.
    fun build(): Retrofit = retrofit
    fun buildRetrofit(): Retrofit = retrofit
    fun retrofit(): Retrofit = retrofit
    fun getApiClient(): Retrofit = retrofit
}
