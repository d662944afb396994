/*
 * Unchecked exception for a bad session state that carries only a message.
 */
package api.connection;

public final class IllegalSessionStateException extends IllegalStateException {
    public IllegalSessionStateException(String message) {
        super(message);
    }
}
