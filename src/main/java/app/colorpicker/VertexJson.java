/*
 * Immutable vertex whose x and y Gson serializes under the JSON keys "x" and "y", compared and
 * hashed by both coordinates.
 */
package app.colorpicker;

public final class VertexJson {
    @com.google.gson.annotations.SerializedName("x")
    private final int x;

    @com.google.gson.annotations.SerializedName("y")
    private final int y;

    public VertexJson(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof VertexJson) {
                VertexJson other = (VertexJson) obj;
                if (this.x == other.x) {
                    // The 0/1 flag only records whether y matches; equality needs both x and y
                    // equal.
                    int sameY = 0;
                    if (this.y == other.y) {
                        sameY = 1;
                    }

                    if (sameY != 0) {
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(this.x);
        int hash = Integer.hashCode(this.y);
        // Computes x*31 + y, so (2, 3) hashes to 65; equal vertices hash alike.
        return result * 31 + hash;
    }

    @Override
    public final String toString() {
        // Gives, for example, VertexJson(x=2, y=3).
        return "VertexJson(x=" + this.x + ", y=" + this.y + ")";
    }
}
