/*
 * Singleton marker for an equal comparison outcome: any two ComparisonEqual objects compare equal,
 * and hashCode returns one fixed constant, so hashing agrees with that equality.
 */
package app.form.state;


public final class ComparisonEqual extends VersionComparison {

    public static final ComparisonEqual INSTANCE = new ComparisonEqual();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ComparisonEqual)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 2059136802;
    }

    @Override
    public String toString() {
        return "Equal";
    }
}
