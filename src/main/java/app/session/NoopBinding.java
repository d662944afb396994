/*
 * A Binding implementation that declares no members of its own.
 */
package app.session;

public final class NoopBinding implements Binding {
}
