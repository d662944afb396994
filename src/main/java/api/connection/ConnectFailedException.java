/*
 * Checked exception that wraps a cause; its message is taken from that cause.
 */
package api.connection;

public final class ConnectFailedException extends Exception {
    public ConnectFailedException(Throwable cause) {
        super(cause);
    }
}
