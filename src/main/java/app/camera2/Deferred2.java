/*
 * Stateless singleton printed as "Deferred". Every Deferred2 equals every other, so a fixed hash
 * keeps hashCode consistent with equals.
 */
package app.camera2;

import com.bumptech.glide.c_2;

public final class Deferred2 extends c_2 {
    public static final Deferred2 INSTANCE = new Deferred2();

    public final boolean equals(Object other) {
        return this == other || other instanceof Deferred2;
    }

    public final int hashCode() {
        return 918837089;
    }

    public final String toString() {
        return "Deferred";
    }
}
