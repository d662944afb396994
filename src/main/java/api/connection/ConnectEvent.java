/*
 * Marker SessionEvent with no fields, used through its single shared INSTANCE.
 */
package api.connection;

public final class ConnectEvent implements SessionEvent {
    public static final ConnectEvent INSTANCE = new ConnectEvent();
}
