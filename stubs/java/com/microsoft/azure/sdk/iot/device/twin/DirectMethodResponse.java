/*
 * Stand-in for the IoT hub device client library (the phone acts as a device of a cloud hub that
 * commands other machines), which is not rebuilt here. Only the classes and members the app
 * calls. A DeviceClient reaches, in this process, the hub registered in HubEndpoints under the
 * HostName of its connection string (the IoT hub stand-in among the tests registers itself
 * there); all calls run on the caller's thread.
 */
package com.microsoft.azure.sdk.iot.device.twin;

/** The device's answer to a direct method: a status code and a payload. */
public class DirectMethodResponse {
    private final int status;
    private final Object payload;

    public DirectMethodResponse(int status, Object payload) {
        this.status = status;
        this.payload = payload;
    }

    public int getStatus() {
        return status;
    }

    public Object getPayload() {
        return payload;
    }
}
