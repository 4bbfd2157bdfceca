/*
 * Part of the stand-in for the IoT hub device client library; not a class of the real library. The
 * seam between the DeviceClient stand-in and a hub: the hubs this process can reach, by host name.
 * The IoT hub stand-in (among the tests' hosts) registers itself here under the HostName that the
 * connection strings it hands out name; a DeviceClient whose HostName has no hub here cannot open.
 */
package com.microsoft.azure.sdk.iot.device;

import com.microsoft.azure.sdk.iot.device.exceptions.IotHubClientException;
import com.microsoft.azure.sdk.iot.device.twin.DirectMethodResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HubEndpoints {
    /** A hub, as its devices see it. */
    public interface Hub {
        /** A device opens a connection: return to accept it, or throw to refuse it. */
        void connect(DeviceLink device) throws IotHubClientException;

        /** A connected device sent a message. */
        void receive(DeviceLink device, Message message);

        /** A device closed its connection. */
        void disconnected(DeviceLink device);
    }

    /** A device's connection, as the hub sees it. */
    public interface DeviceLink {
        String getDeviceId();

        String getSharedAccessKey();

        /** Invokes a direct method on the device; 404 when it is not connected or not subscribed. */
        DirectMethodResponse invokeMethod(String methodName, String jsonPayload);

        /** Ends the connection from the hub's side: the device is told DISCONNECTED. */
        void drop();
    }

    private static final Map<String, Hub> HUBS = new ConcurrentHashMap<>();

    private HubEndpoints() {
    }

    public static void register(String hostName, Hub hub) {
        HUBS.put(hostName, hub);
    }

    public static void unregister(String hostName) {
        HUBS.remove(hostName);
    }

    static Hub find(String hostName) {
        return HUBS.get(hostName);
    }
}
