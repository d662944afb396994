/*
 * Single-method contract with one no-argument stop call.
 */
package app.auth.password;

public interface Stoppable {
    void stop();
}
