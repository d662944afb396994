/*
 * Singleton marker for a greater comparison outcome: any two ComparisonGreater objects compare
 * equal, and hashCode returns one fixed constant, so hashing agrees with that equality.
 */
package app.form.state;


public final class ComparisonGreater extends VersionComparison {

    public static final ComparisonGreater INSTANCE = new ComparisonGreater();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ComparisonGreater)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 639414376;
    }

    @Override
    public String toString() {
        return "Greater";
    }
}
