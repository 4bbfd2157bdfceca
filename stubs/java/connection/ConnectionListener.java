/*
 * Stand-in for the connection listener of an outside Wi-Fi connection library (see
 * app.scan.ContextCache). The app implements it and hands it to nothing, so nothing here calls it.
 */
package connection;

public interface ConnectionListener {
    void onSuccess();

    void onError(ConnectionError errorCode);
}
