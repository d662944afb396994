/*
 * Checked exception whose message is always the fixed text NO_SPACE.
 */
package app.camera2;

public final class NoSpaceException extends Exception {

    public NoSpaceException() {
        super("NO_SPACE");
    }
}
