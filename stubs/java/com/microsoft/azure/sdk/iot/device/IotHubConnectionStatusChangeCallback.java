/*
 * Stand-in for the IoT hub device client library (the phone acts as a device of a cloud hub that
 * commands other machines), which is not rebuilt here. Only the classes and members the app
 * calls. A DeviceClient reaches, in this process, the hub registered in HubEndpoints under the
 * HostName of its connection string (the IoT hub stand-in among the tests registers itself
 * there); all calls run on the caller's thread.
 */
package com.microsoft.azure.sdk.iot.device;

public interface IotHubConnectionStatusChangeCallback {
    void onConnectionStatusChanged(ConnectionStatusChangeContext context);
}
