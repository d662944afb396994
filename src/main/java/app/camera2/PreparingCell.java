/*
 * Stateless singleton printed as "Preparing". Every PreparingCell equals every other, so the fixed
 * hash stays consistent with equals.
 */
package app.camera2;

import com.bumptech.glide.c_2;

public final class PreparingCell extends c_2 {
    public static final PreparingCell INSTANCE = new PreparingCell();

    public final boolean equals(Object other) {
        return this == other || other instanceof PreparingCell;
    }

    public final int hashCode() {
        return -1202019134;
    }

    public final String toString() {
        return "Preparing";
    }
}
