/*
 * Answers connection questions using the platform's ConnectivityManager and WifiManager, and
 * builds auth headers. isNetworkAvailable is the only check that reads connectivity state; the
 * four methods below it return exactly its result.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

/** Connectivity checks; the callers use several names for the same check. */
object NetworkUtils {

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing connectivity service or no active network gives false instead of throwing,
        // because the null-aware chain ends in a comparison with true.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun isConnected(context: Context): Boolean = isNetworkAvailable(context)

    fun isOnline(context: Context): Boolean = isNetworkAvailable(context)

    fun isInternetAvailable(context: Context): Boolean = isNetworkAvailable(context)

    fun checkForInternet(context: Context): Boolean = isNetworkAvailable(context)

    /** True when the active connection is the mobile network. */
    @Suppress("DEPRECATION")
    fun isMobileDataOn(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        // A connected Wi-Fi or other non-mobile network gives false, and so does no active
        // network.
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }

    /**
     * Only forwards the token to AuthHeaders.buildHeaders; no connectivity is checked.
     */
    fun getHeader(token: String): Map<String, String> = app.auth.AuthHeaders.buildHeaders(token)

    /** Hands the current Wi-Fi connection to the callback. */
    @Suppress("DEPRECATION")
    fun getConnectionInfo(context: Context, callback: (WifiInfo) -> Unit) {
        // This cast is non-nullable, unlike the connectivity lookups, so a missing Wi-Fi service
        // throws here.
        val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // When connectionInfo is null the callback is never called, so callers get no answer at
        // all.
        manager.connectionInfo?.let(callback)
    }
}
