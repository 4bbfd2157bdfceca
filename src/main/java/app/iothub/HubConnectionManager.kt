/*
 * Keeps one MQTT device connection to Azure IoT Hub open and reports its state. connect queues a
 * ConnectionTask on a single-thread executor; the task builds or reuses the shared DeviceClient,
 * registers a status callback, opens it and subscribes to direct methods. A CONNECTED status sets
 * HubConnectionState, tells the listener and posts a heartbeat event 100 ms later. A DISCONNECTED
 * status clears the state and, unless closeClient turned reconnection off, queues a new task 500
 * ms later. The client, listener and response handler live in companion fields, so
 * getInstance(listener, handler) must run before a direct method arrives.
 */
package app.iothub

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.logging.AppLogger
import app.messaging.RequestHeaders
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.microsoft.azure.sdk.iot.device.ConnectionStatusChangeContext
import com.microsoft.azure.sdk.iot.device.DeviceClient
import com.microsoft.azure.sdk.iot.device.IotHubClientProtocol
import com.microsoft.azure.sdk.iot.device.IotHubConnectionStatusChangeReason
import com.microsoft.azure.sdk.iot.device.Message
import com.microsoft.azure.sdk.iot.device.MessageSentCallback
import com.microsoft.azure.sdk.iot.device.transport.IotHubConnectionStatus
import com.microsoft.azure.sdk.iot.device.twin.DirectMethodPayload
import com.microsoft.azure.sdk.iot.device.twin.DirectMethodResponse
import com.microsoft.azure.sdk.iot.device.twin.MethodCallback
import java.util.Calendar
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class HubConnectionManager {
    private val tag = HubConnectionManager::class.simpleName
    /**
     * Turned off by closeClient(false) to skip a single retry; every failed connect and every
     * DISCONNECTED status sets it back to true, so only the next retry is skipped.
     */
    private var reconnectionAllowed = true;

    interface HubConnectionListener {
        fun onConnectionStateChanged(isConnected: Boolean)
    }

    companion object {
        private var instance: HubConnectionManager? = null;
        /**
         * Shared by all tasks; null means no client exists, which makes the next task build one
         * and lets retryConnect go ahead.
         */
        var deviceClient: DeviceClient? = null
        var hubResponseMessage: HubResponseMessage? = null;
        var hubConnectionListener: HubConnectionListener? = null;
        /**
         * One worker thread, so queued connect attempts run one after another in submission order
         * and never overlap.
         */
        private val connectionExecutor: Executor = Executors.newSingleThreadExecutor()

        /**
         * Creates the instance on first call and then returns the same one each time.
         */
        fun getInstance(): HubConnectionManager? {
            if (instance == null) {
                instance = HubConnectionManager();
            }
            return instance
        }

        /**
         * Each call replaces the listener and response handler stored earlier, then returns the
         * shared instance.
         */
        fun getInstance(
            hubConnectionListener: HubConnectionListener?,
            hubResponseMessage: HubResponseMessage
        ): HubConnectionManager? {
            AppLogger.getInstance().verbose("Platinum MQTT:getInstance")
            this.hubConnectionListener = hubConnectionListener
            this.hubResponseMessage = hubResponseMessage
            return getInstance()
        }
    }

    private fun <T> toJson2(`object`: T): String {
        val gson = Gson()
        return gson.toJson(`object`)
    }

    /**
     * Sends a local "iot_exception" broadcast carrying the text under "message"; context must be
     * non-null because of the !! assertion.
     */
    private fun sendErrorBroadcast(message: String, context: Context?) {
        val intent = Intent("iot_exception")
        intent.putExtra("message", message)
        AppLogger.getInstance()
            .warn("$tag ->  Connection Hub sendErrorBroadcast -> $message")
        LocalBroadcastManager.getInstance(context!!)
            .sendBroadcast(intent)
    }


    /**
     * Builds headers from deviceId, tenantId, the fixed "MOBILECONNECT" value and the current
     * epoch milliseconds as text, serializes them with Gson and sends the JSON as a device event;
     * connString is only passed on.
     */
    private fun sendHeartBeat(connString: String?, deviceId: String, tenantId: String, context: Context?

    ) {
        AppLogger.getInstance().verbose("CONNECTION STATUS: sendHeartBit")

        val requestHeaders = RequestHeaders(
            deviceId,
            tenantId,
            "MOBILECONNECT",
            Calendar.getInstance().timeInMillis.toString()
        )
        val json = toJson2(
            requestHeaders
        )
        val message = HubMessage(json)
        getInstance()?.sendMqttMessage(message, context, connString, deviceId, tenantId)
    }

    private fun sendMqttMessage(
        message: HubMessage, context: Context?, connString: String?, deviceId: String,
        tenantId: String
    ) {
        try {
            // With no client the message is dropped without a log or broadcast.
            if (deviceClient != null) {
                val sendCallback: MessageSentCallback = HubMessage.AckCallback()
                message.contentType = "application/json"
                message.contentEncoding = Message.DEFAULT_IOTHUB_MESSAGE_CHARSET.name()
                // Delivery is reported later through AckCallback; the value 1 is passed as the
                // callback context.
                deviceClient?.sendEventAsync(message, sendCallback, 1)
                AppLogger.getInstance().verbose("CONNECTION STATUS: sendMQTTMessage sendEventAsync")

            }

        } catch (e: Exception) {
            AppLogger.getInstance()
                .verbose("CONNECTION STATUS: sendMQTTMessage Exception -> " + "Exception while opening IoTHub connection: " + e.message)
            e.printStackTrace()
            sendErrorBroadcast(e.toString(), context)
            AppLogger.getInstance().verbose("CONNECTION STATUS: sendMQTTMessage Exception->  Disconnect")
        }
    }

    /**
     * The flag is stored before closing, so a DISCONNECTED status handled after this call sees it;
     * nulling the client makes the next connect build a new one.
     */
    fun closeClient(isReconnectionAllowed: Boolean) {
        this.reconnectionAllowed = isReconnectionAllowed
        AppLogger.getInstance()
            .verbose("CONNECTION STATUS:-> closeClient isReconnectionAllowed: $isReconnectionAllowed")
        deviceClient?.close()
        deviceClient = null
    }

    fun connect(
        connectionString: String,
        deviceId: String,
        tenantId: String,
        context: Context?
    ) {
        // Connection work runs off the caller's thread; each call builds a new task that runs on
        // the shared connection executor.
        ConnectionTask(connectionString, deviceId, tenantId, context).execute()
    }


    /**
     * Answers only "ExecuteControlCommand" with 200 and passes its JSON payload to the stored
     * response handler; any other name gets 404 and is not forwarded. The context argument is the
     * one given at subscription (the application context), hence the cast to Context.
     */
    inner class DirectMethodHandler : MethodCallback {
        override fun onMethodInvoked(
            methodName: String?,
            methodPayload: DirectMethodPayload?,
            context: Any?
        ): DirectMethodResponse {
            AppLogger.getInstance()
                .verbose("$tag ->  DirectMethodCallback -> $methodName and $context")
            //Get the method name,payload,context
            //Check if the implemented direct method exists or not
            //Return the status code to the callback: 200 - executed, 404 - method not defined
            return if (methodName == "ExecuteControlCommand") {
                AppLogger.getInstance()
                    .verbose("$tag ->  AZURE MQTT DIRECT CALLBACK RESPONSE -- 200")
                val response = "Mqtt Executed direct method $methodName"
                // Can be null; sendResponse asserts it is not, and hubResponseMessage must already
                // be set.
                val payLoad = methodPayload?.payloadAsJsonString
                val message = HubMessage(context as Context)
                message.setHubResponseMessage(hubResponseMessage!!)
                message.sendResponse(payLoad)
                DirectMethodResponse(
                    200,
                    response
                )
            } else {
                val response = "Mqtt Not defined direct method $methodName"
                DirectMethodResponse(
                    404,
                    response
                )
            }
        }

    }

    //Private classes

    private inner class ConnectionTask(
        private val connectionString: String,
        private val deviceId: String,
        private val tenantId: String,
        private val context: Context?
    ) {
        /**
         * Every task uses the companion executor, so tasks created by connect and restartTask
         * queue behind one another.
         */
        private val executor: Executor = connectionExecutor
        fun execute() {
            executor.execute { runConnectTask() }
        }

        private fun runConnectTask() {
            try {
                AppLogger.getInstance()
                    .verbose("Platinum MQTT: -> connecting device -> $deviceId")
                val protocol = IotHubClientProtocol.MQTT
                // An existing client, for example one left after a DISCONNECTED status, is reused
                // and only reopened.
                if (deviceClient == null) {
                    deviceClient = DeviceClient(connectionString, protocol)
                }
                // Long.MAX_VALUE in effect removes any time limit on operations.
                deviceClient?.setOperationTimeout(Long.MAX_VALUE)

                // Registered before open so that status changes raised while opening reach
                // handleStatusChange.
                deviceClient?.setConnectionStatusChangeCallback(
                    { connectionStatusChangeContext ->
                        onConnectionStatus(connectionStatusChangeContext)
                    },
                    context
                )
                deviceClient?.open(false)
                AppLogger.getInstance()
                    .verbose("Platinum MQTT: MQTTConnectionTask -> executeAsync - IOT-HUB connected to mobile as device")

                deviceClient?.subscribeToMethodsAsync(
                    DirectMethodHandler(),
                    ApplicationController.appContext,
                    HubMessage.AckCallback(),
                    null
                )

            } catch (e: Exception) {
                // Closing and nulling the client on failure makes the retry build a fresh one.
                if (deviceClient != null) {
                    AppLogger.getInstance().verbose("Platinum MQTT:-> client closeNow")
                    deviceClient?.close()
                    deviceClient = null;
                    AppLogger.getInstance().verbose("Platinum MQTT:-> client Null")
                }
                AppLogger.getInstance().verbose("Platinum MQTT:-> exception: ${e.message}")
                AppLogger.getInstance().verbose("Platinum MQTT:-> exception cause: ${e.cause}")

                // The retry runs 500 ms later on the main thread; retryConnect goes ahead only if
                // no client exists by then.
                if(reconnectionAllowed) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        retryConnect()
                    }, 500)
                }
                reconnectionAllowed = true;
            }
        }

        private fun onConnectionStatus(connectionStatusChangeContext: ConnectionStatusChangeContext) {
            if (connectionStatusChangeContext.cause != null) {
                AppLogger.getInstance()
                    .verbose("Platinum MQTT: throwable " + connectionStatusChangeContext.cause.message)
            }
            handleStatusChange(
                connectionStatusChangeContext.newStatus,
                connectionStatusChangeContext.newStatusReason
            )
        }

        private fun handleStatusChange(
            status: IotHubConnectionStatus?,
            reason: IotHubConnectionStatusChangeReason?
        ) {
            AppLogger.getInstance().verbose("Platinum MQTT UPDATE: $status")
            AppLogger.getInstance().verbose("Platinum MQTT REASON: $reason")

            // DISCONNECTED_RETRYING is only logged; the connected flag and listener are left as
            // they were.
            when (status) {
                IotHubConnectionStatus.DISCONNECTED_RETRYING -> AppLogger.getInstance()
                    .verbose("Platinum MQTT: DISCONNECTED_RETRYING")

                IotHubConnectionStatus.DISCONNECTED -> {
                    HubConnectionState.setConnected(false)
                    hubConnectionListener?.onConnectionStateChanged(HubConnectionState.isConnected())
                    AppLogger.getInstance().verbose("Platinum MQTT: DISCONNECTED")
                    if(reconnectionAllowed) {
                        // restartTask queues a new task that reuses the still-set client and opens
                        // it again.
                        Handler(Looper.getMainLooper()).postDelayed({ restartTask() }, 500)
                    }
                    reconnectionAllowed = true;

                }

                IotHubConnectionStatus.CONNECTED -> {
                    AppLogger.getInstance().verbose("Platinum MQTT: CONNECTED")
                    // The heartbeat goes out 100 ms after CONNECTED, while the flag and listener
                    // are updated at once, so the listener hears true before the heartbeat is
                    // sent.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        reconnectTask()
                    }, 100)
                    HubConnectionState.setConnected(true)
                    hubConnectionListener?.onConnectionStateChanged(HubConnectionState.isConnected())
                }

                else -> AppLogger.getInstance().verbose("Platinum MQTT : $status")
            }
        }

        /**
         * Unlike restartTask, starts through connect and only when no client exists, so a client
         * built in the meantime is not replaced.
         */
        private fun retryConnect(){
            if(deviceClient == null){
                AppLogger.getInstance().verbose("Platinum MQTT:-> client connecting retry attempt")
                this@HubConnectionManager.connect(connectionString,deviceId,tenantId,context)
            }
        }

        private fun restartTask() {
            ConnectionTask(
                connectionString, deviceId, tenantId, context
            ).execute()
        }

        private fun reconnectTask() {
            sendHeartBeat(connectionString, deviceId, tenantId, context)
        }
    }
}
