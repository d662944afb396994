/*
 * Immutable sensitivity range whose minimum is always 0 and whose maximum defaults to 4, compared
 * by value.
 */
package org.cyberix.android.iotapi.entity.camera;

public final class SenseValue {
    private final int min;
    private final int max;

    public SenseValue(int max) {
        this.min = 0;
        this.max = max;
    }
    public SenseValue() {
        this(4);
    }

    public final int getMax() {
        return max;
    }

    public final int getMin() {
        return min;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SenseValue)) return false;
        SenseValue that = (SenseValue) obj;
        // Two ranges are equal only when both bounds match, so SenseValue(4) equals SenseValue().
        if (this.min != that.min) return false;
        return this.max == that.max;
    }

    @Override
    public final int hashCode() {
        // Since min is always 0, the hash equals max: SenseValue() hashes to 31*0 + 4 = 4.
        int result = Integer.hashCode(min);
        result = 31 * result + Integer.hashCode(max);
        return result;
    }

    @Override
    public final String toString() {
        return "SenseValue(min=" + min + ", max=" + max + ")";
    }
}
