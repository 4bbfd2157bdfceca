/*
 * Stand-in for the discovery callback of an outside Wi-Fi connection library (see
 * app.discovery.DeviceProvision). Called on the main thread.
 */
package app.discovery;

public interface DeviceDiscoveryCallback {
    /** The product behind the access point the phone is on, or null when none answered. */
    void onDeviceFound(DiscoveredDevice device, String securityKey);

    /** The home network profile sealed with the product's session key, for the product's profile call. */
    void onDeviceConnected(String appWiFiKey);
}
