/*
 * Stateless singleton printed as "Deferred". Every DeferredCell equals every other, so a fixed hash
 * keeps hashCode consistent with equals.
 */
package app.camera2;

import com.bumptech.glide.c_2;

public final class DeferredCell extends c_2 {
    public static final DeferredCell INSTANCE = new DeferredCell();

    public final boolean equals(Object other) {
        return this == other || other instanceof DeferredCell;
    }

    public final int hashCode() {
        return 918837089;
    }

    public final String toString() {
        return "Deferred";
    }
}
