/*
 * Checked exception that wraps an underlying cause together with a message.
 */
package app.error;

public final class AppException extends Exception {
    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
