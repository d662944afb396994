/*
 * Marker SessionEvent with no state; every probe is signalled with the one shared INSTANCE.
 */
package api.connection;

public final class ProbeEvent implements SessionEvent {
    public static final ProbeEvent INSTANCE = new ProbeEvent();
}
