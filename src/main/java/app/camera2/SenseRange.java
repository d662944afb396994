/*
 * Immutable pair of integer bounds compared by value. The no-argument constructor gives min 0 and
 * max 4, and nothing checks that min stays at or below max.
 */
package app.camera2;

import app.text2.Utils;

public final class SenseRange {
    public final int min;
    public final int max;

    public SenseRange() {
        this(0, 4);
    }

    public SenseRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SenseRange)) {
            return false;
        }
        SenseRange that = (SenseRange)other;
        if (this.min != that.min) {
            return false;
        }
        return this.max == that.max;
    }

    public final int hashCode() {
        // The hash is min times 31 plus max, so the default range 0 and 4 gives 4.
        return Integer.hashCode(this.min) * 31 + Integer.hashCode(this.max);
    }

    public final String toString() {
        return Utils.concatWithInt("SenseRange(min=", this.min, ", max=", this.max, ")");
    }
}
