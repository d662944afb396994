/*
 * Stateless SessionEvent marker; every idle signal shares the one INSTANCE.
 */
package api.connection;

public final class IdleEvent implements SessionEvent {
    public static final IdleEvent INSTANCE = new IdleEvent();
}
