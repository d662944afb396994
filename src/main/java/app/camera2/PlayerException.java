/*
 * Checked exception that only carries a player error message to whoever catches it.
 */
package app.camera2;

/**
 * Exception carrying a player error message.
 */
public final class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }
}
