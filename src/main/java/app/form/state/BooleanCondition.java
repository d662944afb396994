/*
 * Single-method check that takes no arguments and returns a boolean.
 */
package app.form.state;

public interface BooleanCondition {
    boolean check();
}
