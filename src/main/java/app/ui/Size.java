/*
 * Immutable width and height pair compared by value; equals and hashCode both use only the two
 * ints.
 */
package app.ui;

public final class Size {
    public final int height;
    public final int width;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Size(width=" + this.width + ", height=" + this.height + ")";
    }

    @Override
    public int hashCode() {
        // Example: width 2 and height 3 hash to 2*31+3 = 65.
        return (Integer.hashCode(this.width) * 31) + Integer.hashCode(this.height);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Size)) {
            return false;
        }
        Size size = (Size) other;
        return this.width == size.width && this.height == size.height;
    }
}
