/*
 * Stand-in for the discovered-device record of an outside Wi-Fi connection library (see
 * app.discovery.DeviceProvision): the product found behind the phone's access point, by its
 * access-point name and the firmware version it reported. The app reads none of its members.
 */
package app.discovery;

public final class DiscoveredDevice {
    private final String name;
    private final String firmwareVersion;

    DiscoveredDevice(String name, String firmwareVersion) {
        this.name = name;
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public String toString() {
        return name + " " + firmwareVersion;
    }
}
