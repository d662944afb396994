/*
 * Stateless singleton printed as "Idle". All Idle instances are equal, so a fixed hash stays
 * consistent with equals.
 */
package app.camera2;

import com.bumptech.glide.c_2;

public final class Idle extends c_2 {
    public static final Idle INSTANCE = new Idle();
    /** INSTANCE under the name the Kotlin download code reads. */
    public static final Idle instance = INSTANCE;

    public final boolean equals(Object other) {
        return this == other || other instanceof Idle;
    }

    public final int hashCode() {
        return 123707478;
    }

    public final String toString() {
        return "Idle";
    }
}
