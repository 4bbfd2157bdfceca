/*
 * Extends the IoT Hub Message so it can serve both as an outgoing JSON event built from a string
 * and as a carrier that forwards direct-method payloads. The response handler sits in a companion
 * field, so every instance and AckCallback share it, and setting it through any instance replaces
 * it for all. AckCallback turns send and subscription acknowledgements into onResponse calls,
 * while sendResponse passes payloads to onMessageReceived.
 */
package app.iothub

import android.content.Context
import app.logging.AppLogger
import com.microsoft.azure.sdk.iot.device.Message
import com.microsoft.azure.sdk.iot.device.MessageSentCallback
import com.microsoft.azure.sdk.iot.device.exceptions.IotHubClientException
import com.microsoft.azure.sdk.iot.device.twin.SubscriptionAcknowledgedCallback
import org.json.JSONException

class HubMessage : Message {

    private var context: Context? = null

    constructor(context: Context?) : super() {
        this.context = context
    }

    constructor(message: String?) : super(message)
    companion object {
        private var hubResponseMessage: HubResponseMessage? = null

        fun getHubResponseMessage(): HubResponseMessage? {
            return hubResponseMessage
        }

        @Throws(JSONException::class)
        private fun notifyResponse(message: String) {
            if (getHubResponseMessage() != null) {
                getHubResponseMessage()?.onMessageReceived(message, true)
            } else {
                AppLogger.getInstance().verbose("hubMessageResponse is null")
            }
        }
    }

    fun sendResponse(message: String?) {
        try {
            // The payload must be non-null; a JSONException thrown by the handler is caught and
            // printed, not passed on.
            notifyResponse(message!!)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    fun setHubResponseMessage(hubResponseMessage: HubResponseMessage) {
        Companion.hubResponseMessage = hubResponseMessage
    }


    //Send Ack Callback
    class AckCallback : MessageSentCallback, SubscriptionAcknowledgedCallback {
        /**
         * An acknowledgement is reported with isSuccess true only when e is null.
         */
        override fun onMessageSent(
            message: Message?,
            e: IotHubClientException?,
            context: Any?
        ) {
            notifyMessageResponse(e == null)
        }

        override fun onSubscriptionAcknowledged(
                e: IotHubClientException?,
                callbackContext: Any?
        ) {
            notifyMessageResponse(e == null)
        }

        /**
         * Send and subscription acknowledgements use the same "Message response" text, so the
         * handler tells them apart only by context, not content.
         */
        private fun notifyMessageResponse(isSuccess: Boolean) {
            if (getHubResponseMessage() != null) {
                getHubResponseMessage()?.onResponse("Message response",isSuccess)
            } else {
                AppLogger.getInstance().verbose("hubMessageResponse is null")
            }
        }
    }
}
