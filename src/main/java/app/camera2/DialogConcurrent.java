/*
 * Stateless singleton printed as "DialogConcurrent". All instances are equal, so a fixed hash
 * keeps hashCode consistent with equals.
 */
package app.camera2;

import com.bumptech.glide.d_2;

public final class DialogConcurrent extends d_2 {
    public static final DialogConcurrent INSTANCE = new DialogConcurrent();

    public final boolean equals(Object other) {
        return this == other || other instanceof DialogConcurrent;
    }

    public final int hashCode() {
        return -1433275078;
    }

    public final String toString() {
        return "DialogConcurrent";
    }
}
