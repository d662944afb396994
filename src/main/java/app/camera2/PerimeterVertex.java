/*
 * Immutable integer point compared by value on x and y.
 */
package app.camera2;

import app.text2.Utils;

public final class PerimeterVertex {
    public final int x;
    public final int y;

    public PerimeterVertex(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PerimeterVertex)) {
            return false;
        }
        PerimeterVertex that = (PerimeterVertex)other;
        if (this.x != that.x) {
            return false;
        }
        return this.y == that.y;
    }

    public final int hashCode() {
        // The hash is x times 31 plus y, so (2, 3) gives 65. Distinct points such as (0, 31) and
        // (1, 0) both hash to 31, and equals still tells them apart.
        return Integer.hashCode(this.x) * 31 + Integer.hashCode(this.y);
    }

    public final String toString() {
        return Utils.concatWithInt("PerimeterVertex(x=", this.x, ", y=", this.y, ")");
    }
}
