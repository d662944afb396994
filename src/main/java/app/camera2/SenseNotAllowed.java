/*
 * Immutable zone limit error carrying integer min and max bounds, equal only when both match. No
 * check ties min to max.
 */
package app.camera2;

import app.text2.Utils;

public final class SenseNotAllowed implements ZoneLimitError {
    public final int min;
    public final int max;

    public SenseNotAllowed(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SenseNotAllowed)) {
            return false;
        }
        SenseNotAllowed that = (SenseNotAllowed)other;
        if (this.min != that.min) {
            return false;
        }
        return this.max == that.max;
    }

    public final int hashCode() {
        // The hash is min times 31 plus max, so min 1 and max 5 give 36. A pair such as 0 and 36
        // shares that hash, and equals still separates the two.
        return Integer.hashCode(this.min) * 31 + Integer.hashCode(this.max);
    }

    public final String toString() {
        return Utils.concatWithInt("SenseNotAllowed(min=", this.min, ", max=", this.max, ")");
    }
}
