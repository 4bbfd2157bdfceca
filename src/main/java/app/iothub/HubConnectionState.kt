/*
 * Holds the process-wide connected flag, written by the connection manager's status handling and
 * read for its listener, and offers one entry point that registers the listener and response
 * handler and starts connecting.
 */
package app.iothub

import android.app.Activity
import app.iothub.HubConnectionManager.HubConnectionListener
import app.logging.AppLogger

class HubConnectionState {
    companion object{
        private var connected = false;

        fun connect(
            activity: Activity,
            connectionString: String,
            deviceId: String,
            tenantId: String,
            hubConnectionListener: HubConnectionListener,
            hubResponseMessage: HubResponseMessage
        ) {
            AppLogger.getInstance().verbose("Platinum MQTT:$deviceId")
            // The activity becomes the context used for error broadcasts.
            HubConnectionManager.getInstance(hubConnectionListener, hubResponseMessage)?.connect(
                connectionString,
                deviceId,
                tenantId,
                activity
            )
        }

        fun isConnected(): Boolean {
            return connected
        }

        fun setConnected(connected: Boolean) {
            this.connected = connected
        }

    }
}
