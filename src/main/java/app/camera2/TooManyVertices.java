/*
 * Region-limit error that records the largest number of vertices one region may have. Equality,
 * hashing and text depend only on maxVertices, so errors with the same limit compare equal.
 */
package app.camera2;

import app.strings.StringFormatter;

/**
 * A region has too many vertices.
 *
 * @property maxVertices the largest number of vertices allowed.
 */
public final class TooManyVertices implements ZoneLimitError {

    public final int maxVertices;

    public TooManyVertices(int maxVertices) {
        this.maxVertices = maxVertices;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TooManyVertices)) return false;
        return this.maxVertices == ((TooManyVertices)other).maxVertices;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.maxVertices);
    }

    @Override
    public final String toString() {
        // The text is built by StringFormatter.wrap from the limit and the given prefix and
        // suffix, matching the format used by the other limit errors.
        return StringFormatter.wrap(this.maxVertices, "TooManyVertices(maxVertices=", ")");
    }
}
