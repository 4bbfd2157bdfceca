/*
 * Stand-in for the IoT hub device client library (the phone acts as a device of a cloud hub that
 * commands other machines), which is not rebuilt here. Only the members the app calls. The
 * connection string ("HostName=...;DeviceId=...;SharedAccessKey=...") names the hub; open()
 * reaches the hub registered under that HostName in HubEndpoints, in this process, and the hub
 * may refuse the device. Events go to the hub, and the hub invokes the direct methods the client
 * subscribed to. Everything runs on the caller's thread, callbacks included.
 */
package com.microsoft.azure.sdk.iot.device;

import com.microsoft.azure.sdk.iot.device.exceptions.IotHubClientException;
import com.microsoft.azure.sdk.iot.device.transport.IotHubConnectionStatus;
import com.microsoft.azure.sdk.iot.device.twin.DirectMethodPayload;
import com.microsoft.azure.sdk.iot.device.twin.DirectMethodResponse;
import com.microsoft.azure.sdk.iot.device.twin.MethodCallback;
import com.microsoft.azure.sdk.iot.device.twin.SubscriptionAcknowledgedCallback;

import java.util.HashMap;
import java.util.Map;

public final class DeviceClient {
    private final String hostName;
    private final String deviceId;
    private final String sharedAccessKey;
    private final Link link = new Link();
    private IotHubConnectionStatusChangeCallback statusCallback;
    private Object statusCallbackContext;
    private MethodCallback methodCallback;
    private Object methodCallbackContext;
    private HubEndpoints.Hub hub;
    private long operationTimeoutMillis = 240_000L;

    public DeviceClient(String connectionString, IotHubClientProtocol protocol) {
        if (connectionString == null || protocol == null) {
            throw new IllegalArgumentException("A connection string and a protocol are required");
        }
        Map<String, String> parts = new HashMap<>();
        for (String part : connectionString.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                parts.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        hostName = required(parts, "HostName");
        deviceId = required(parts, "DeviceId");
        sharedAccessKey = required(parts, "SharedAccessKey");
    }

    private static String required(Map<String, String> parts, String key) {
        String value = parts.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("The connection string has no " + key);
        }
        return value;
    }

    public void setOperationTimeout(long timeoutMillis) {
        if (timeoutMillis <= 0) {
            throw new IllegalArgumentException("The operation timeout must be positive");
        }
        operationTimeoutMillis = timeoutMillis;
    }

    public void setConnectionStatusChangeCallback(IotHubConnectionStatusChangeCallback callback, Object callbackContext) {
        statusCallback = callback;
        statusCallbackContext = callbackContext;
    }

    /** Connects to the hub; throws when no hub answers at the HostName or the hub refuses the device. */
    public void open(boolean withRetry) throws IotHubClientException {
        synchronized (this) {
            if (hub != null) {
                return;
            }
            HubEndpoints.Hub target = HubEndpoints.find(hostName);
            if (target == null) {
                throw new IotHubClientException("No IoT hub reachable at " + hostName);
            }
            target.connect(link);
            hub = target;
        }
        report(IotHubConnectionStatus.CONNECTED, IotHubConnectionStatusChangeReason.CONNECTION_OK, null);
    }

    public void close() {
        HubEndpoints.Hub closed;
        synchronized (this) {
            closed = hub;
            hub = null;
            methodCallback = null;
        }
        if (closed != null) {
            closed.disconnected(link);
            report(IotHubConnectionStatus.DISCONNECTED, IotHubConnectionStatusChangeReason.CLIENT_CLOSE, null);
        }
    }

    public void sendEventAsync(Message message, MessageSentCallback callback, Object callbackContext) {
        HubEndpoints.Hub target = connectedHub();
        target.receive(link, message);
        if (callback != null) {
            callback.onMessageSent(message, null, callbackContext);
        }
    }

    public void subscribeToMethodsAsync(MethodCallback methodCallback, Object methodCallbackContext,
                                        SubscriptionAcknowledgedCallback subscriptionCallback,
                                        Object subscriptionCallbackContext) {
        connectedHub();
        synchronized (this) {
            this.methodCallback = methodCallback;
            this.methodCallbackContext = methodCallbackContext;
        }
        if (subscriptionCallback != null) {
            subscriptionCallback.onSubscriptionAcknowledged(null, subscriptionCallbackContext);
        }
    }

    private synchronized HubEndpoints.Hub connectedHub() {
        if (hub == null) {
            throw new IllegalStateException("The client must be opened first");
        }
        return hub;
    }

    private void report(IotHubConnectionStatus status, IotHubConnectionStatusChangeReason reason, Throwable cause) {
        IotHubConnectionStatusChangeCallback callback = statusCallback;
        if (callback != null) {
            callback.onConnectionStatusChanged(
                    new ConnectionStatusChangeContext(status, reason, cause, statusCallbackContext));
        }
    }

    private final class Link implements HubEndpoints.DeviceLink {
        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public String getSharedAccessKey() {
            return sharedAccessKey;
        }

        @Override
        public DirectMethodResponse invokeMethod(String methodName, String jsonPayload) {
            MethodCallback callback;
            Object context;
            synchronized (DeviceClient.this) {
                callback = hub == null ? null : methodCallback;
                context = methodCallbackContext;
            }
            if (callback == null) {
                return new DirectMethodResponse(404, "The device is not subscribed to direct methods");
            }
            return callback.onMethodInvoked(methodName, new DirectMethodPayload(jsonPayload), context);
        }

        @Override
        public void drop() {
            synchronized (DeviceClient.this) {
                if (hub == null) {
                    return;
                }
                hub = null;
                methodCallback = null;
            }
            report(IotHubConnectionStatus.DISCONNECTED, IotHubConnectionStatusChangeReason.COMMUNICATION_ERROR,
                    new IotHubClientException("The hub ended the connection"));
        }
    }
}
