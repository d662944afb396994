/*
 * Stateless singleton printed as "Preparing". Every Preparing2 equals every other, so the fixed
 * hash stays consistent with equals.
 */
package app.camera2;

import com.bumptech.glide.c_2;

public final class Preparing2 extends c_2 {
    public static final Preparing2 INSTANCE = new Preparing2();

    public final boolean equals(Object other) {
        return this == other || other instanceof Preparing2;
    }

    public final int hashCode() {
        return -1202019134;
    }

    public final String toString() {
        return "Preparing";
    }
}
