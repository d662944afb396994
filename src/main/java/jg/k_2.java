/*
 * Computes a value once from an initializer and caches it. getValue reads the volatile field b.
 * While b still holds the n_2.a marker, getValue runs the initializer and tries to install the
 * result with a compare-and-set, so all callers end up seeing one published value. Serialization
 * replaces the object with a gl.c_2 that carries the computed value, and direct deserialization is
 * refused.
 */
package jg;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class k_2 implements d_2, Serializable {

    /**
     * Atomically updates field b; the field name string must match the declaration, or class
     * initialization fails.
     */
    public static final AtomicReferenceFieldUpdater c = AtomicReferenceFieldUpdater.newUpdater(
            k_2.class, Object.class, "b");

    public volatile xg.a_2 a;
    public volatile Object b;

    public k_2(xg.a_2 initializer) {
        a = initializer;
        // The n_2.a marker in b means the value has not been computed yet.
        b = n_2.a;
    }

    @Override
    public final Object getValue() {
        Object value = this.b;
        n_2 uninitialized = n_2.a;
        if (value != uninitialized) {
            return value;
        } else {
            xg.a_2 initializer = this.a;
            if (initializer != null) {
                // Several threads can each reach this point and run the initializer; only the
                // result whose compare-and-set succeeds is kept, and the others are discarded.
                Object newValue = initializer.invoke();
                // Only the first published value is kept; the initializer is dropped once it is stored
                do {
                    if (c.compareAndSet(this, uninitialized, newValue)) {
                        this.a = null;
                        return newValue;
                    }
                } while (c.get(this) == uninitialized);
            }

            // Reached when another thread published first, or when the initializer was already
            // cleared by the thread that won; in both cases b already holds the published value.
            return this.b;
        }
    }

    @Override
    public final String toString() {
        // Never triggers computation, so printing an unset instance leaves it unset.
        return this.b != n_2.a ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    /**
     * Forces computation, so the serialized proxy always carries the actual value and not the
     * marker.
     */
    private final Object writeReplace() {
        return new gl.c_2(1, getValue());
    }

    private final void readObject(ObjectInputStream ois) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization is supported via proxy only");
    }
}
