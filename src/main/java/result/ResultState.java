/*
 * Outcome of a finished request: it either succeeded or failed.
 */
package result;

public enum ResultState {
    SUCCESS,
    ERROR
}
