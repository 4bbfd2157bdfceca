/*
 * Stand-in for the disconnect listener of an outside Wi-Fi connection library (see
 * app.scan.ContextCache): told on the main thread whether the phone left the product's access
 * point for its own network.
 */
package app.connection;

public interface DisconnectListener {
    void onSuccess();

    void onFailure(DisconnectError errorCode);
}
