/*
 * Immutable value that pairs a segment index with an x position and provides value equality,
 * hashing and a readable form.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public final class NearestIndex {
    public final int segmentIndex;
    public final float x;

    public NearestIndex(int n, float f) {
        this.segmentIndex = n;
        this.x = f;
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof NearestIndex)) {
            return false;
        }
        NearestIndex other = (NearestIndex)object;
        if (this.segmentIndex != other.segmentIndex) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and keeps 0.0f apart from -0.0f, which agrees
        // with Float.hashCode.
        if (Float.compare(this.x, other.x) != 0) return false;
        return true;
    }

    public int hashCode() {
        // Example: (2, 0.5f) gives 1056964608 + 2 * 31 = 1056964670.
        return Float.hashCode(this.x) + Integer.hashCode(this.segmentIndex) * 31;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The printed label reads SegmentPosition, not the class name.
        stringBuilder.append("SegmentPosition(segmentIndex=");
        stringBuilder.append(this.segmentIndex);
        stringBuilder.append(", x=");
        stringBuilder.append(this.x);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
