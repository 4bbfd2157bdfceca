/*
 * Starts from the adapter's state when built, then changes only on a state-changed broadcast that
 * reports ON or OFF. The turning-on and turning-off states leave the last settled value. filter
 * builds a new IntentFilter on each read.
 */
package app.base

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.MutableLiveData

/** Follows the Bluetooth adapter: stateLiveData is true while Bluetooth is on. */
class BluetoothReceiver(context: Context) : BroadcastReceiver() {

    val stateLiveData = MutableLiveData(isEnabled(context))

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            // A broadcast without the state extra yields ERROR and changes nothing.
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_ON -> stateLiveData.value = true
                BluetoothAdapter.STATE_OFF -> stateLiveData.value = false
            }
        }
    }

    companion object {
        val filter get() = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)

        private fun isEnabled(context: Context): Boolean {
            // No Bluetooth service or no adapter counts as off.
            val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            return manager?.adapter?.isEnabled == true
        }
    }
}
