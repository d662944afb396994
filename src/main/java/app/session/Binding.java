/*
 * Marker type that NoopBinding implements; it declares no members.
 */
package app.session;

public interface Binding {
}
