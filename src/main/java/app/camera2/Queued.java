/*
 * Stateless singleton printed as "Queued". Every Queued instance equals every other, so the hash
 * is one fixed value.
 */
package app.camera2;

import com.bumptech.glide.c_2;

public final class Queued extends c_2 {
    public static final Queued INSTANCE = new Queued();

    public final boolean equals(Object other) {
        return this == other || other instanceof Queued;
    }

    public final int hashCode() {
        return -1131654795;
    }

    public final String toString() {
        return "Queued";
    }
}
