/*
 * Answers two yes/no questions about other apps on the device by asking the PackageManager for a
 * package's info, with NameNotFoundException treated as "not installed".
 */
package app.auth

import android.content.Context
import android.content.pm.PackageManager

class InstalledAppsChecker(private val context: Context) {

    fun hasNewAmazonApp(): Boolean {
        try {
            val packageInfo = context.packageManager.getPackageInfo(AMAZON_APP_PACKAGE_NAME, 0)
            // The check is strictly greater, so a version code equal to
            // NEEDED_AMAZON_APP_VERSION_CODE returns false, as does a package that is not
            // installed.
            if (packageInfo.longVersionCode > NEEDED_AMAZON_APP_VERSION_CODE) {
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // app not installed
        }
        return false
    }

    fun isChromecastAppInstalled(): Boolean {
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(CHROMECAST_APP_PACKAGE_NAME, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        const val AMAZON_APP_PACKAGE_NAME = "com.amazon.dee.app"
        const val NEEDED_AMAZON_APP_VERSION_CODE = 866607211
        const val CHROMECAST_APP_PACKAGE_NAME = "com.google.android.apps.chromecast.app"
    }
}
