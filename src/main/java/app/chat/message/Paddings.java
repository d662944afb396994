/*
 * Immutable set of four side paddings. equals compares all four sides, the hash is built from all
 * four, and toString writes them as left_top_right_bottom; a second constructor builds the sides
 * from a bit mask.
 */
package app.chat.message;

import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils;

public final class Paddings {
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public Paddings(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Paddings)) {
            return false;
        }
        Paddings paddings = (Paddings) obj;
        return this.left == paddings.left && this.top == paddings.top && this.right == paddings.right && this.bottom == paddings.bottom;
    }

    @Override
    public final int hashCode() {
        // Folds the sides into the hash in left, top, right, bottom order, using 31 as the
        // multiplier at each step.
        return Integer.hashCode(this.bottom) + ActivityUtils.combineHash(this.right, ActivityUtils.combineHash(this.top, Integer.hashCode(this.left) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // For example, Paddings(0, 10, 10, 0) prints as "0_10_10_0".
        return this.left + "_" + this.top + "_" + this.right + "_" + this.bottom;
    }

    /** All four sides at their default of 10. */
    public Paddings() {
        this(0);
    }

    // Each set bit of the mask gives a zero side; the other sides are 10
    public Paddings(int zeroMask) {
        // Mask 5 sets bits 1 and 4, giving Paddings(0, 10, 0, 10). Bits above 8 are ignored.
        this((zeroMask & 1) != 0 ? 0 : 10, (zeroMask & 2) != 0 ? 0 : 10, (zeroMask & 4) != 0 ? 0 : 10, (zeroMask & 8) != 0 ? 0 : 10);
    }
}
