/*
 * Supplies a value on request; the value may be computed or looked up at each call.
 */
package app.task.listener;

public interface ValueSupplier {
    Object get();
}
