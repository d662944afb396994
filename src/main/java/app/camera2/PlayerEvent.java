/*
 * Marker interface that groups player event types and declares no methods.
 */
package app.camera2;

public interface PlayerEvent {
}
