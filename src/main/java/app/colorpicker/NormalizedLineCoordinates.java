/*
 * Immutable value type for a line segment's start and end points, with field-by-field equality, a
 * matching hash and a readable string form.
 */
package app.colorpicker;

public final class NormalizedLineCoordinates {
    public final int startX;

    public final int startY;

    public final int endX;

    public final int endY;

    public NormalizedLineCoordinates(final int startX, final int startY, final int endX, final int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference is equal at once; otherwise the object must be of this class and all
        // four coordinates must match, else the result is false.
        if (this != obj) {
            if (obj instanceof NormalizedLineCoordinates) {
                NormalizedLineCoordinates other = (NormalizedLineCoordinates) obj;
                if (this.startX == other.startX) {
                    if (this.startY == other.startY) {
                        if (this.endX == other.endX) {
                            if (this.endY == other.endY) {
                                return true;
                            }
                        }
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
        // Folds the four fields as ((startX*31 + startY)*31 + endX)*31 + endY; for (1, 2, 3, 4)
        // the steps give 33, 1023, 1026, 31806, then 31810. Equal objects get equal hashes because
        // equals checks the same fields.
        int result = Integer.hashCode(this.startX);
        int hash = Integer.hashCode(this.startY);
        result = (result * 31 + hash) * 31;
        hash = Integer.hashCode(this.endX);
        result = (result + hash) * 31;
        hash = Integer.hashCode(this.endY);
        return result + hash;
    }

    @Override
    public final String toString() {
        // Produces, for example, NormalizedLineCoordinates(startX=1, startY=2, endX=3, endY=4).
        StringBuilder builder = new StringBuilder();
        builder.append("NormalizedLineCoordinates(startX=");
        builder.append(this.startX);
        builder.append(", startY=");
        builder.append(this.startY);
        builder.append(", endX=");
        builder.append(this.endX);
        builder.append(", endY=");
        builder.append(this.endY);
        builder.append(')');
        return builder.toString();
    }
}
