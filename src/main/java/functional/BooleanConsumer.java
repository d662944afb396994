/*
 * Receives a boolean, such as the new checked state of a switch row.
 */
package functional;

public interface BooleanConsumer {
    void accept(boolean value);
}
