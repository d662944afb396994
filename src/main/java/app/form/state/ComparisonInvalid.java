/*
 * Singleton marker for an invalid comparison outcome: any two ComparisonInvalid objects compare
 * equal, and hashCode returns one fixed constant, so hashing agrees with that equality.
 */
package app.form.state;


public final class ComparisonInvalid extends VersionComparison {

    public static final ComparisonInvalid INSTANCE = new ComparisonInvalid();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ComparisonInvalid)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -1979369883;
    }

    @Override
    public String toString() {
        return "Invalid";
    }
}
