/*
 * Single-method callback for closing an activity, where each implementer defines what finish does.
 */
package app.hub.models;

public interface ActivityFinisher {
    void finish();
}
