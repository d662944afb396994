/*
 * SessionEvent marker with no state, signalled through its one shared INSTANCE.
 */
package api.connection;

public final class StopEvent implements SessionEvent {
    public static final StopEvent INSTANCE = new StopEvent();
}
