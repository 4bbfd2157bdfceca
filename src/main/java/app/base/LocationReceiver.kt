/*
 * Starts from isEnabled when built and recomputes it on each providers-changed broadcast instead
 * of reading the intent, so a change to any provider re-checks GPS and network.
 * BaseActivity.isNetworkEnabled also calls isEnabled directly.
 */
package app.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.lifecycle.MutableLiveData

/** Follows the location services: stateLiveData is true while GPS or network location is on. */
class LocationReceiver(context: Context) : BroadcastReceiver() {

    val stateLiveData = MutableLiveData(isEnabled(context))

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
            // Re-checks both providers; a broadcast that changes neither posts the same value
            // again.
            stateLiveData.value = isEnabled(context)
        }
    }

    companion object {
        val filter get() = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)

        fun isEnabled(context: Context): Boolean {
            // No location service counts as off.
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }
}
