/*
 * Region-limit error that records the largest number of regions allowed. Equality, hashing and
 * text all depend only on maxRegions, so two errors with the same limit are interchangeable.
 */
package app.camera2;

import app.strings.StringFormatter;

/**
 * Too many regions were given.
 *
 * @property maxRegions the largest number of regions allowed.
 */
public final class TooManyRegions implements ZoneLimitError {

    public final int maxRegions;

    public TooManyRegions(int maxRegions) {
        this.maxRegions = maxRegions;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TooManyRegions)) return false;
        return this.maxRegions == ((TooManyRegions)other).maxRegions;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.maxRegions);
    }

    @Override
    public final String toString() {
        // The text is built by StringFormatter.wrap from the limit and the given prefix and
        // suffix.
        return StringFormatter.wrap(this.maxRegions, "TooManyRegions(maxRegions=", ")");
    }
}
