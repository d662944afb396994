/*
 * An unchecked exception that carries only a message and adds no fields.
 */
package app.auth2;

public final class TunnelException extends RuntimeException {
    public TunnelException(String str) {
        super(str);
    }
}
