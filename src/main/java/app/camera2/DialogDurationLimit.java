/*
 * Stateless singleton printed as "DialogDurationLimit". All instances compare equal, so the fixed
 * hash keeps hashCode consistent with equals.
 */
package app.camera2;

import com.bumptech.glide.d_2;

public final class DialogDurationLimit extends d_2 {
    public static final DialogDurationLimit INSTANCE = new DialogDurationLimit();

    public final boolean equals(Object other) {
        return this == other || other instanceof DialogDurationLimit;
    }

    public final int hashCode() {
        return 713852964;
    }

    public final String toString() {
        return "DialogDurationLimit";
    }
}
