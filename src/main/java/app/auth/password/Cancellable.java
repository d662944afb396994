/*
 * Single-method contract with one no-argument cancel call.
 */
package app.auth.password;

public interface Cancellable {
    void cancel();
}
