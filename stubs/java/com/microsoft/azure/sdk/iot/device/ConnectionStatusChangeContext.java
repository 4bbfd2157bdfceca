/*
 * Stand-in for the IoT hub device client library (the phone acts as a device of a cloud hub that
 * commands other machines), which is not rebuilt here. Only the classes and members the app
 * calls. A DeviceClient reaches, in this process, the hub registered in HubEndpoints under the
 * HostName of its connection string (the IoT hub stand-in among the tests registers itself
 * there); all calls run on the caller's thread.
 */
package com.microsoft.azure.sdk.iot.device;

import com.microsoft.azure.sdk.iot.device.transport.IotHubConnectionStatus;

/** What a connection status callback is told. */
public class ConnectionStatusChangeContext {
    private final IotHubConnectionStatus newStatus;
    private final IotHubConnectionStatusChangeReason newStatusReason;
    private final Throwable cause;
    private final Object callbackContext;

    ConnectionStatusChangeContext(IotHubConnectionStatus newStatus,
                                  IotHubConnectionStatusChangeReason newStatusReason,
                                  Throwable cause, Object callbackContext) {
        this.newStatus = newStatus;
        this.newStatusReason = newStatusReason;
        this.cause = cause;
        this.callbackContext = callbackContext;
    }

    public IotHubConnectionStatus getNewStatus() {
        return newStatus;
    }

    public IotHubConnectionStatusChangeReason getNewStatusReason() {
        return newStatusReason;
    }

    public Throwable getCause() {
        return cause;
    }

    public Object getCallbackContext() {
        return callbackContext;
    }
}
