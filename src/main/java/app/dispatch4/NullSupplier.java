/*
 * Stateless supplier whose invoke always returns null; the shared INSTANCE means no further
 * instances are needed.
 */
package app.dispatch4;

import kotlin.jvm.functions.Function0;

public final class NullSupplier implements Function0<Object> {
    public static final NullSupplier INSTANCE = new NullSupplier();

    @Override
    public final Object invoke() {
        return null;
    }
}
