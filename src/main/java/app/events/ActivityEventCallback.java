/*
 * Receives one event, or the result of an operation, that a screen reports back.
 */
package app.events;

public interface ActivityEventCallback {
    void onEvent(Object value);
}
