/*
 * Immutable row of three display flags compared by value. Equals checks each flag in declaration
 * order and stops at the first difference.
 */
package app.camera2;

public final class PatrolSpotRow {
    public final boolean configured;
    public final boolean arrowVisible;
    public final boolean resetVisible;

    public PatrolSpotRow(boolean configured, boolean arrowVisible, boolean resetVisible) {
        this.configured = configured;
        this.arrowVisible = arrowVisible;
        this.resetVisible = resetVisible;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PatrolSpotRow)) {
            return false;
        }
        PatrolSpotRow that = (PatrolSpotRow)other;
        if (this.configured != that.configured) {
            return false;
        }
        if (this.arrowVisible != that.arrowVisible) {
            return false;
        }
        return this.resetVisible == that.resetVisible;
    }

    public final int hashCode() {
        // The hash folds the three flags in declaration order with multiplier 31. Boolean.hashCode
        // gives 1231 for true and 1237 for false, so configured true with the other two false
        // yields (1231*31+1237)*31+1237 = 1222575.
        int result = Boolean.hashCode(this.configured);
        result = result * 31 + Boolean.hashCode(this.arrowVisible);
        return result * 31 + Boolean.hashCode(this.resetVisible);
    }

    public final String toString() {
        return "PatrolSpotRow(configured=" + this.configured + ", arrowVisible=" + this.arrowVisible + ", resetVisible=" + this.resetVisible + ")";
    }
}
