/*
 * Creates the app's multiple-account MSAL client from a raw auth config chosen by build type and
 * keeps it in a static field for other code. createMultipleAccountClient starts the asynchronous
 * creation, and ClientCreationListener stores the client and passes it to the
 * MultipleAccountListener. On failure it passes null and logs the message. isCustomTabsAvailable
 * separately reports whether Chrome offers a Custom Tabs service.
 */
package auth.msal

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import app.logging.AppLogger
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication.IMultipleAccountApplicationCreatedListener
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import uk.co.mirashowers.BuildConfig
import uk.co.mirashowers.R

class MsalClientHolder {
    companion object {
        /**
         * Stays null until creation succeeds; a failed creation does not clear a client stored
         * earlier.
         */
        @JvmStatic
        var clientApplication: IMultipleAccountPublicClientApplication? = null

        /**
         * Any build type other than the four listed falls back to the dev config, e.g. "debug"
         * gives auth_config_dev.
         */
        private fun selectAuthConfigRes(): Int {
            var configResId: Int = R.raw.auth_config_dev
            if ("${BuildConfig.BUILD_TYPE}" == "dev") {
                configResId = R.raw.auth_config_dev
            } else if ("${BuildConfig.BUILD_TYPE}" == "staging") {
                configResId = R.raw.auth_config_staging
            } else if ("${BuildConfig.BUILD_TYPE}" == "preprod") {
                configResId = R.raw.auth_config_pre_prod
            } else if ("${BuildConfig.BUILD_TYPE}" == "release") {
                configResId = R.raw.auth_config_release
            }

            return configResId
        }

        fun createMultipleAccountClient(
            context: Context?,
            multipleAccountListener: MultipleAccountListener
        ) {
            val configResId: Int = selectAuthConfigRes()

            // Throws on a null context before creation starts; the listener is called later by
            // MSAL.
            PublicClientApplication.createMultipleAccountPublicClientApplication(context!!,
                configResId,
                ClientCreationListener(multipleAccountListener))
        }

        /**
         * Looks only at the Chrome package and returns true if at least one service resolves for
         * the Custom Tabs action.
         */
        fun isCustomTabsAvailable(context: Context): Boolean {
            val customTabsIntent: Intent =
                Intent("android.support.customtabs.action.CustomTabsService")
            customTabsIntent.setPackage("com.android.chrome")
            val resolveInfos: List<ResolveInfo> = context.packageManager.queryIntentServices(
                customTabsIntent, 0
            )
            return resolveInfos.isNotEmpty()
        }

        private class ClientCreationListener(
            private val multipleAccountListener: MultipleAccountListener
        ) :
            IMultipleAccountApplicationCreatedListener {
            override fun onCreated(application: IMultipleAccountPublicClientApplication) {
                clientApplication = application
                multipleAccountListener.onApplicationCreated(clientApplication)
            }

            /**
             * The listener gets null first, then the exception message is logged at verbose level.
             */
            override fun onError(exception: MsalException) {
                multipleAccountListener.onApplicationCreated(null)
                AppLogger.instance.verbose("MSAL EXCEPTION :" + exception.message)
            }
        }
    }
}
