/*
 * Stand-in for the disconnect error codes of an outside Wi-Fi connection library (see
 * app.scan.ContextCache.disconnect): why the phone did not get back to its own network.
 */
package app.connection;

public enum DisconnectError {
    /** Wi-Fi is off. */
    WIFI_DISABLED,
    /** The phone is joined to no network. */
    NOT_CONNECTED,
    /** The phone has no saved network besides the one it is on. */
    NO_SAVED_NETWORK,
    /** The phone did not join its own network. */
    RECONNECT_FAILED
}
