/*
 * SessionEvent marker with no state, always used through its shared INSTANCE.
 */
package api.connection;

public final class ResetEvent implements SessionEvent {
    public static final ResetEvent INSTANCE = new ResetEvent();
}
