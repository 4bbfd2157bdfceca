/*
 * Stand-in for the connection error codes of an outside Wi-Fi connection library (see
 * connection.ConnectionListener). The app only names the type, and nothing starts a connection,
 * so it has no codes.
 */
package connection;

public enum ConnectionError {
}
