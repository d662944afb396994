/*
 * Checked exception whose message is always MALFORMED_URL; it takes no arguments and no cause.
 */
package app.camera2;

public final class MalformedUrlException extends Exception {
    public MalformedUrlException() {
        super("MALFORMED_URL");
    }
}
