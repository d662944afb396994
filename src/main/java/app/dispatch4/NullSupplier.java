/*
 * Stateless supplier whose invoke always returns null; the shared INSTANCE means no further
 * instances are needed.
 */
package app.dispatch4;

import app.callbacks2.a_2;

public final class NullSupplier implements a_2 {
    public static final NullSupplier INSTANCE = new NullSupplier();

    @Override // xg.a_2
    public final Object invoke() {
        return null;
    }
}
