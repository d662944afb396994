/*
 * Singleton marker for a less comparison outcome: any two ComparisonLess objects compare equal,
 * and hashCode returns one fixed constant, so hashing agrees with that equality.
 */
package app.form.state;


public final class ComparisonLess  extends VersionComparison {

    public static final ComparisonLess INSTANCE = new ComparisonLess();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ComparisonLess)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 1867736043;
    }

    @Override
    public String toString() {
        return "Less";
    }
}
