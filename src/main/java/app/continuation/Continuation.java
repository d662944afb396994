/*
 * Marker type that EmptyKeyHolder implements; it declares no members.
 */
package app.continuation;

public interface Continuation {
}
