/*
 * Marker type with no members, so TextResource and other message kinds can be passed as one type.
 */
package app.auth.password;

public interface UiMessage {
}
