/*
 * Exposes a StateHolder through a single getter.
 */
package app.auth.password;

public interface StateProvider {
    app.auth3.LoginFlow getState();
}
