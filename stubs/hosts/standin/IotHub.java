/*
 * Stand-in for the cloud IoT hub that the phone joins as a device (a server that commands other
 * machines): a plain stand-in that lets the app's hub code run. It registers itself in this
 * process under its host name (see HubEndpoints in the device-client stand-in); each product added
 * to a home gets a hub identity whose connection string the REST stand-in hands out in the
 * product's state ("ioTHub"). It accepts a connection that presents a known identity and its key,
 * keeps the messages the phone sends, and invokes direct methods on the connected phone: the REST
 * stand-in sends "ExecuteControlCommand" with the product's new state after each command, and a
 * test may invoke any method or drop the connection.
 */
package standin;

import com.google.gson.JsonObject;
import com.microsoft.azure.sdk.iot.device.HubEndpoints;
import com.microsoft.azure.sdk.iot.device.Message;
import com.microsoft.azure.sdk.iot.device.exceptions.IotHubClientException;
import com.microsoft.azure.sdk.iot.device.twin.DirectMethodResponse;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IotHub implements HubEndpoints.Hub {
    private final String hostName;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final Map<String, List<HubEndpoints.DeviceLink>> links = new ConcurrentHashMap<>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    IotHub(String hostName) {
        this.hostName = hostName;
    }

    public String hostName() {
        return hostName;
    }

    /** The connection string of the hub identity for a product (made on first use). */
    public String connectionString(String deviceId) {
        String key = keys.computeIfAbsent(deviceId, id -> {
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            return Base64.getEncoder().encodeToString(bytes);
        });
        return "HostName=" + hostName + ";DeviceId=" + deviceId + ";SharedAccessKey=" + key;
    }

    /** Forgets a product's identity and ends its connections (the product left its home). */
    void forget(String deviceId) {
        keys.remove(deviceId);
        drop(deviceId);
    }

    @Override
    public void connect(HubEndpoints.DeviceLink device) throws IotHubClientException {
        String key = keys.get(device.getDeviceId());
        if (key == null || !key.equals(device.getSharedAccessKey())) {
            throw new IotHubClientException("Unauthorized: unknown device or wrong key");
        }
        links.computeIfAbsent(device.getDeviceId(), id -> new CopyOnWriteArrayList<>()).add(device);
    }

    @Override
    public void receive(HubEndpoints.DeviceLink device, Message message) {
        received.computeIfAbsent(device.getDeviceId(), id -> Collections.synchronizedList(new ArrayList<>()))
                .add(new String(message.getBytes(), StandardCharsets.UTF_8));
    }

    @Override
    public void disconnected(HubEndpoints.DeviceLink device) {
        List<HubEndpoints.DeviceLink> list = links.get(device.getDeviceId());
        if (list != null) {
            list.remove(device);
        }
    }

    /** Whether a phone is connected under the product's identity. */
    public boolean connected(String deviceId) {
        List<HubEndpoints.DeviceLink> list = links.get(deviceId);
        return list != null && !list.isEmpty();
    }

    /** The message bodies received under the product's identity, oldest first. */
    public List<String> messages(String deviceId) {
        List<String> list = received.get(deviceId);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Invokes a direct method on every phone connected under the identity; their answers. */
    public List<DirectMethodResponse> invoke(String deviceId, String methodName, String jsonPayload) {
        List<DirectMethodResponse> answers = new ArrayList<>();
        List<HubEndpoints.DeviceLink> list = links.get(deviceId);
        if (list != null) {
            for (HubEndpoints.DeviceLink link : list) {
                answers.add(link.invokeMethod(methodName, jsonPayload));
            }
        }
        return answers;
    }

    /** Ends every connection under the identity from the hub's side. */
    public void drop(String deviceId) {
        List<HubEndpoints.DeviceLink> list = links.remove(deviceId);
        if (list != null) {
            for (HubEndpoints.DeviceLink link : list) {
                link.drop();
            }
        }
    }

    void push(String deviceId, JsonObject state) {
        invoke(deviceId, "ExecuteControlCommand", state.toString());
    }
}
