/*
 * Untyped three-argument function: apply3 takes three Objects and returns an Object.
 */
package app.rx;

public interface TernaryFunction {
    Object apply3(Object targetState, Object event, Object args);
}
