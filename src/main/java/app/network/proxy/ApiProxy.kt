package app.network.proxy

import android.app.Activity
import app.network.ApiClient

class ApiProxy(activity: Activity, vararg certificatePinningInfo: String) :
    ApiClient(activity,*certificatePinningInfo) {
    companion object {
        private var instance: ApiProxy? = null

        /**
         * Synchronized so concurrent first calls create one instance; later calls ignore their
         * arguments and return the first.
         */
        @Synchronized
        fun instance(
            activity: Activity,
            vararg certificatePinningInfo: String
        ): ApiProxy {
            if (instance == null) {
                instance = ApiProxy(activity, *certificatePinningInfo)
            }
            return instance as ApiProxy
        }
    }
}
