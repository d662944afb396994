/*
 * Pairs a fixed value with a mutable consumed flag, initially false.
 */
package app.support;

public final class ValueHolder {
    public boolean consumed;
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
