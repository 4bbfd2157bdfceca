/*
 * Callbacks for acknowledgements (onResponse) and received direct-method payloads
 * (onMessageReceived).
 */
package app.iothub

import org.json.JSONException

interface HubResponseMessage {
    fun onResponse(message: String?, isSuccess: Boolean)
    @Throws(JSONException::class)
    fun onMessageReceived(message: String, isReceived: Boolean)
}
